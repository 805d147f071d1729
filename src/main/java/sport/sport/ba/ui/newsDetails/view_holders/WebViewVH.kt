/*
 * Renders a controller's HTML inside a list item's WebView. It first rewrites protocol-relative
 * YouTube and Dailymotion embed sources to https, then picks a base URL from the social embeds the
 * markup mentions. It installs a chrome client that hands new-window requests to an outside app,
 * then loads the markup. Any exception during setup hides the WebView.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import java.util.regex.Pattern
import sport.sport.ba.R
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class WebViewVH(itemView: View) : BaseWebViewVH(itemView, R.id.news_web_view) {

    /**
     * Returns the same holder so the call can be chained.
     */
    fun bind(controller: NewsDetailController): WebViewVH {
        try {
            initWebView()

            // Protocol-relative embed sources would resolve against the local base URL, so force https
            var html = controller.html?.replace(
                Regex(Pattern.quote("src=\"//www.youtube")), "src=\"https://www.youtube"
            )

            html = html?.replace(Regex(Pattern.quote("src=\"//www.dailymotion")), "src=\"https://www.dailymotion")

            // Twitter is checked first, so markup containing both Twitter and Instagram links gets
            // the Twitter base; markup with neither resolves against the app's local assets.
            val baseUrl = when {
                html?.contains("https://twitter.com/") == true -> {
                    "https://twitter.com"
                }
                html?.contains("https://www.instagram.com/") == true -> {
                    "https://www.instagram.com"
                }
                else -> {
                    "file:///android_asset/"
                }
            }

            itemView.findViewById<WebView>(R.id.news_web_view).webViewClient = CustomWebViewClient()
            itemView.findViewById<WebView>(R.id.news_web_view).webChromeClient = object : WebChromeClient() {
                // The target URL comes from the hit test of the tapped element, and only https
                // links are sent to an ACTION_VIEW intent. Returning false tells the WebView that
                // no new window was created. A failure such as no app handling the intent is
                // printed and swallowed.
                override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                    try {
                        val data = view.hitTestResult
                        val url = data.extra

                        val context = view.context

                        if (url != null && url.startsWith("https://")) {
                            val browser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(browser)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return false

                }

            }

            // The trim removes leading and trailing characters at or below a space, including
            // control characters; null HTML loads as an empty page.
            itemView.findViewById<WebView>(R.id.news_web_view).loadDataWithBaseURL(
                baseUrl, html?.trim { it <= ' ' }.orEmpty(),
                "text/html", "UTF-8", null
            )

            itemView.findViewById<WebView>(R.id.news_web_view).requestLayout()

        } catch (e: Exception) {
            // Any exception while binding hides the WebView instead of showing a broken one.
            itemView.findViewById<WebView>(R.id.news_web_view).visibility = View.GONE
        }
        return this
    }
}
