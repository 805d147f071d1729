/*
 * Builds a line of text that promotes the portal's social accounts and turns each account name in
 * it into a highlighted link in the controller's category colour. Football news, found by a word
 * in its link, gets one more sentence and link.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.openDefaultBrowserUrl
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class PortalsVH(itemsView:View):RecyclerView.ViewHolder(itemsView) {

    fun bind( controller: NewsDetailController): PortalsVH {
        itemView.apply {
            val resources = context.resources

            // The check is a plain substring test on the news link; a missing news item or link
            // counts as not football.
            val isCategoryFootball = controller.news?.link?.contains("fudbal") ?: false

            val facebook_bot = resources.getString(R.string.to_facebook)
            val instagram_bot = resources.getString(R.string.to_instagram)
            val sport_football = resources.getString(R.string.to_sport_sport_football)

            findViewById<TextView>(R.id.portals_text).apply {
                // The same name strings used to build this text are passed to
                // setClickableHighLightedText below; the football sentence is appended only for
                // football news.
                text = resources.getString(R.string.news_details_portals_all, facebook_bot, instagram_bot) +
                        if(!isCategoryFootball) "" else resources.getString(R.string.news_details_portals_football, sport_football)
            }

            // Each call works on the same TextView, once for each account name, and its handler
            // opens that account's page in the default browser.
            AppUtils.setClickableHighLightedText(findViewById<TextView>(R.id.portals_text), facebook_bot, controller.categoryColor) {
                openDefaultBrowserUrl(context, "https://social.example/news-portal/")
            }

            AppUtils.setClickableHighLightedText(findViewById<TextView>(R.id.portals_text), instagram_bot, controller.categoryColor) {
                openDefaultBrowserUrl(context, "https://photos.example/news-portal/")
            }

            // The football link is added only when its sentence was appended above.
            if(isCategoryFootball){
                AppUtils.setClickableHighLightedText(findViewById<TextView>(R.id.portals_text), sport_football, controller.categoryColor) {
                    openDefaultBrowserUrl(context, "https://social.example/football-portal")
                }
            }
        }
        return this
    }
}
