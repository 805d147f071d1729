/*
 * Shares a link by sending it straight to the installed Twitter app when one handles plain-text
 * sends, and otherwise opening the web tweet intent with the link in its text parameter.
 */
package sport.sport.ba.service.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ShareTwitterUtil(private val context: Context) {

    fun shareTwitter(title: String?, url: String) {
        val tweetIntent = Intent(Intent.ACTION_SEND)
        tweetIntent.putExtra(Intent.EXTRA_TEXT, url)
        tweetIntent.type = "text/plain"
        val packManager = context.packageManager
        val resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var resolved = false
        for (info in resolvedInfoList) {
            // The first handler whose package starts with the app's prefix is pinned by explicit
            // class name, so no chooser appears.
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                    info.activityInfo.packageName,
                    info.activityInfo.name
                )
                resolved = true
                break
            }
        }
        if (resolved) {
            context.startActivity(tweetIntent)
        } else {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_TEXT, title)
            intent.action = Intent.ACTION_VIEW
            // The url is percent-encoded so its own ? and & characters stay inside the text
            // parameter; the title travels only as an extra on this intent.
            intent.data = Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(url))
            context.startActivity(intent)
        }
    }

    private fun urlEncode(s: String): String {
        return try {
            // If UTF-8 were reported as unsupported, the text parameter would be left empty.
            URLEncoder.encode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }

    }
}
