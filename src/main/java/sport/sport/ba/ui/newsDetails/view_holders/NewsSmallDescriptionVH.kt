/*
 * Shows the controller's HTML snippet in a WebView inside a recycled list row.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class NewsSmallDescriptionVH(itemView: View):RecyclerView.ViewHolder(itemView) {

    fun bind(controller: NewsDetailController): NewsSmallDescriptionVH {
        controller.html?.let {
            // With a null base URL and a UTF-8 text/html type, the string is loaded as is; when
            // html is null, the WebView keeps its earlier content.
            itemView.findViewById<WebView>(R.id.small_description_web_view).loadDataWithBaseURL(null, it, "text/html; charset=utf-8", "UTF-8", null)
        }
        return this
    }
}
