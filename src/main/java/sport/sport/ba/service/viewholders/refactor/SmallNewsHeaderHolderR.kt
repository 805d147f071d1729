/*
 * Binds news entries into the small list row, either from a HeadLineData through bind or from a
 * bare News through bindSimple. bind picks one accent colour and uses it for the photo and video
 * icons and the status badge. It also resets the row's divider and background colours. Both
 * binders send taps on portal links to the listener and open other links in the default browser.
 */
package sport.sport.ba.service.viewholders.refactor

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.model.local.HEADLINE_CATEGORY_SECTION
import sport.sport.ba.model.local.HeadLineData
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.service.utils.openDefaultBrowserUrl
import sport.sport.ba.service.utils.parseColor

class SmallNewsHeaderHolderR(itemView: View, val listener: AdapterHeadlineNewsListener) : RecyclerView.ViewHolder(itemView){

    fun bind(d: HeadLineData){

        val tmp = d.news

        val c = itemView.context
        val itemCategory = d.itemCategory
        val resources = c.resources

        itemView.findViewById<TextView>(R.id.textHeadline).text = if (itemCategory?.name == "SportSport.ba") resources.getString(R.string.home__actual) else itemCategory?.name
        itemView.findViewById<TextView>(R.id.textHeadline).visibility = if (d.isWithHeader) View.VISIBLE else View.GONE

        // The image URL is photo_path alone when small_photo is null, and otherwise photo_path,
        // then '/', then small_photo.
        Picasso.with(c)
                .load("${tmp?.photo_path}${if (tmp?.small_photo != null) "/${tmp.small_photo}" else ""}")
                .into(itemView.findViewById<DynamicImageView>(R.id.imgNews))

        itemView.findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(tmp?.title ?: "")
        itemView.findViewById<TextView>(R.id.textLid).text = Html.fromHtml(tmp?.above_title ?: "")
        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setTime(tmp?.date_time, true)

        // Headline items take the news' own category color; a category with id -1 parses it itself
        val colorCode = when {
            // The branches are checked in order, so the HEADLINE section wins even when the
            // category id is -1. If none match, the category's parsed colour is used, or 0
            // (transparent) with no category.
            d.section == HEADLINE_CATEGORY_SECTION.HEADLINE -> tmp?.category_color.parseColor()
            itemCategory != null && itemCategory.id == -1 -> itemCategory.parseColor(tmp?.category_color)
            else -> itemCategory?.parsedColor ?: 0
        }

        itemView.findViewById<ImageView>(R.id.viewPhoto).setBackgroundColor(colorCode)
        itemView.findViewById<ImageView>(R.id.viewVideo).setBackgroundColor(colorCode)

        // Each icon is shown only for a positive value; a null gallery_id or is_video counts as 0
        // and hides it.
        itemView.findViewById<ImageView>(R.id.viewPhoto).visibility = if ((tmp?.gallery_id ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.viewVideo).visibility = if ((tmp?.is_video ?: 0) > 0) View.VISIBLE else View.GONE

        itemView.findViewById<TextView>(R.id.textStatus).text = tmp?.status_desc
        itemView.findViewById<TextView>(R.id.textStatus).visibility = if ((tmp?.status ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.textStatus).setBackgroundColor(colorCode)

        // The divider and the white row background are set again on every bind, so a recycled row
        // never keeps colours from a different binding.
        itemView.findViewById<View>(R.id.divider).setBackgroundColor(resources.getColor(R.color.divider))
        itemView.setBackgroundColor(Color.WHITE)

        // The comment box appears only for a positive count.
        itemView.findViewById<LinearLayout>(R.id.container_small_comment_number).visibility = if((tmp?.comments_count ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.comment_number).text = tmp?.comments_count?.toString()

        // A tap does nothing without a link. A portal link calls the listener with this entry's
        // category; any other link opens in the browser.
        itemView.setOnClickListener {
            tmp?.link ?: return@setOnClickListener

            if (tmp.link?.startsWith("https://portal.example") == true) {
                listener.onNewsSelected(it, tmp, itemCategory, true)
            } else {
                c.openDefaultBrowserUrl(tmp.link)
            }
        }
    }

    /**
     * This is a lighter binding for a bare News with no HeadLineData. It loads into img_news
     * rather than imgNews and sets only image, title, comment count and date, leaving headline,
     * lid, status and media icons untouched.
     */
    fun bindSimple(news: News?){
        Picasso.with(itemView.context)
            .load("${news?.photo_path}${if (news?.small_photo != null) "/${news.small_photo}" else ""}")
            .into(itemView.findViewById<ImageView>(R.id.img_news))

        itemView.findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(news?.title ?: "")

        itemView.findViewById<LinearLayout>(R.id.container_small_comment_number).visibility = if((news?.comments_count ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.comment_number).text = news?.comments_count?.toString()

        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setTime(news?.date_time, true)

        itemView.setOnClickListener {
            news?.link ?: return@setOnClickListener

            if (news.link?.startsWith("https://portal.example") == true) {
                // No category is available here, so the listener receives null for it.
                listener.onNewsSelected(it, news, null, true)
            } else {
                itemView.context.openDefaultBrowserUrl(news.link)
            }
        }
    }

}
