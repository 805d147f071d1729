/*
 * Shows one live-article entry: a time label and an HTML body in the WebView set up by
 * BaseWebViewVH. Protocol-relative video embeds are rewritten to https, and a base URL is picked
 * from the embed hosts found in the body. Links go through CustomWebViewClient, while new-window
 * requests open https links externally. Any exception during setup hides the WebView.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import java.util.regex.Pattern
import kotlin.text.Regex
import sport.sport.ba.R
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class LiveArticleVH(itemView: View) : BaseWebViewVH(itemView, R.id.live_web_view) {

    fun bind(controller: NewsDetailController): LiveArticleVH {
        itemView.findViewById<TextView>(R.id.at_time).text = controller.liveArticle?.time
        try {
            initWebView()

            val youtubeTemplate = Pattern.quote("src=\"//www.youtube");
            val youtubeOrignal = "src=\"https://www.youtube";
            var str = controller.liveArticle?.text?.replace(Regex(youtubeTemplate), youtubeOrignal)

            val dailymotionTemplate: String = Pattern.quote("src=\"//www.dailymotion");
            val dailymotionOrignal = "src=\"https://www.dailymotion";
            str = str?.replace(Regex(dailymotionTemplate), dailymotionOrignal);


            // First match wins, so a body with both a Twitter and an Instagram link gets the
            // Twitter base.
            val baseUrl = when {
                str?.contains("https://twitter.com/") == true -> "https://twitter.com"
                str?.contains("https://www.instagram.com/") == true -> "https://www.instagram.com"
                else -> "file:///android_asset/"
            }
            itemView.findViewById<WebView>(R.id.live_web_view).webViewClient = CustomWebViewClient()
            itemView.findViewById<WebView>(R.id.live_web_view).webChromeClient = object : WebChromeClient() {

                override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                    try {
                        val result = view.hitTestResult
                        val data = result.extra
                        val context = view.context
                        if (data != null) {
                            if (data.startsWith("https://")) {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                                context.startActivity(browserIntent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }
            }

            itemView.findViewById<WebView>(R.id.live_web_view)
                    .loadDataWithBaseURL(baseUrl, str?.trim { it <= ' ' } ?: "", "text/html", "UTF-8", null)
            itemView.findViewById<WebView>(R.id.live_web_view).requestLayout()
        } catch (ignored: Exception) {
            // Only the WebView is hidden; the time label set above stays.
            itemView.findViewById<WebView>(R.id.live_web_view).visibility = View.GONE
        }
        return this
    }

}
