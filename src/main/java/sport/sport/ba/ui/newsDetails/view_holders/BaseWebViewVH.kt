/*
 * Base view holder for rows that render HTML in a WebView found by the id given to the
 * constructor. Subclasses call initWebView before loading content and install CustomWebViewClient.
 * For each tapped link, that client opens an in-app player or article screen or an external
 * viewer, or lets the WebView load the link itself. After each page load the client resets the
 * scroll to the top-left.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.utils.startPlayer
import sport.sport.ba.service.utils.startReadNews

abstract class BaseWebViewVH(itemView: View,private val webViewId:Int) : RecyclerView.ViewHolder(itemView) {

     open fun initWebView() {

        itemView.findViewById<WebView>(webViewId).setBackgroundColor(itemView.context.resources.getColor(R.color.windowBackground))

        // setAcceptThirdPartyCookies exists only from API 21 and applies to this one WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(
                itemView.findViewById<WebView>(webViewId),
                true
            )
        }


        itemView.findViewById<WebView>(webViewId).settings.javaScriptEnabled = true
        itemView.findViewById<WebView>(webViewId).settings.setAppCacheEnabled(true)
        itemView.findViewById<WebView>(webViewId).settings.domStorageEnabled = true
        // With multiple windows on, new-window requests reach WebChromeClient.onCreateWindow,
        // which LiveArticleVH overrides to open https links externally.
        itemView.findViewById<WebView>(webViewId).settings.setSupportMultipleWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            itemView.findViewById<WebView>(webViewId).settings
                .mediaPlaybackRequiresUserGesture = false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.findViewById<WebView>(webViewId).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        }

        // Sets a permit-all StrictMode policy on the calling thread, which stays for all later
        // work on that thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        itemView.findViewById<WebView>(webViewId).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN


    }

    open inner class CustomWebViewClient : WebViewClient(){

        /**
         * The string overload is still used below API 24, and both overloads pass the link to
         * handleUri.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUri(view?.context, Uri.parse(url))
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleUri(view?.context, request?.url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Scrolling to x=1 and then to 0 makes the second call a real change even when the
            // view already sits at 0,0.
            view.scrollTo(1,0)
            view.scrollTo(0,0)
        }

        // Player links open the player screen, other site links open the article,
        // remaining web links go to an external viewer.
        private fun handleUri(context: Context?, uri: Uri?): Boolean {
            try {
                // The player prefix must be checked before the broader site prefix, which it also
                // matches. Example: a link ending in /igrac/some-name/42 gives slug "some-name"
                // and id 42.
                if (uri?.toString()?.startsWith("https://newsportal.example/igrac/") == true) {
                    val urlString = uri.toString();
                    try {
                        val paths: List<String> = urlString.split("/")
                        // A trailing slash leaves an empty last segment, so the id is null and the
                        // link falls through to the external-viewer check.
                        val playerID = paths.last().toIntOrNull()
                        val slug = paths[paths.lastIndex-1]
                        if (playerID != null) {
                            context?.let {
                                context.startPlayer(playerID, slug = slug)
                            }
                            // True is returned even with a null context, so the WebView never
                            // loads these links itself.
                            return true
                        }
                    } catch (e: Exception) {}
                } else if (uri?.toString()?.startsWith("https://newsportal.example") == true) {
                    val newsID = uri.toString().split("/").last().toIntOrNull()
                    if (newsID != null) {
                        context?.let {
                            context.startReadNews(id = newsID)
                        }
                        return true
                    }
                }
                // A null uri prints as "null", which matches neither scheme, so false is returned.
                if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
                    context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    return true
                }
            } catch (ignored: Exception) {
            }
            return false
        }
    }

}
