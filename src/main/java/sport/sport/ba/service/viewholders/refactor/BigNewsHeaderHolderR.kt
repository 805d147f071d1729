/*
 * Binds one headline entry into the large news card of a list: headline label, title, lid, cover
 * image with caption, relative date, status badge, media icons and comment count. The category
 * colour and the entry's section and type decide the colours. HIT.MAIN_HEADER and
 * HIT.MAGAZINE_HEADER have fixed backgrounds, and other types get a faded category colour. A tap
 * on the card opens portal links in the app through the listener and sends all other links to the
 * default browser.
 */
package sport.sport.ba.service.viewholders.refactor

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import sport.sport.ba.R
import sport.sport.ba.model.local.HEADLINE_CATEGORY_SECTION
import sport.sport.ba.model.local.HIT
import sport.sport.ba.model.local.HeadLineData
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.service.utils.openDefaultBrowserUrl

class BigNewsHeaderHolderR(itemView: View, val listener: AdapterHeadlineNewsListener) : RecyclerView.ViewHolder(itemView) {

    fun bind(d: HeadLineData){
        val c = itemView.context
        val resources = c.resources
        val itemCategory = d.itemCategory
        val catColor = itemCategory?.parsedColor
        val isMagazine = d.section == HEADLINE_CATEGORY_SECTION.MAGAZINE
        
        // The site's own category name is shown as the localized home__actual string, and any
        // other category shows its own name; a null category leaves the label empty.
        itemView.findViewById<TextView>(R.id.textHeadline).text = if (itemCategory?.name == "SportSport.ba") resources.getString(R.string.home__actual) else itemCategory?.name
        itemView.findViewById<TextView>(R.id.textHeadline).visibility = if (d.isWithHeader) View.VISIBLE else View.GONE

        // This runs after the isWithHeader assignment, so the entry type decides the final
        // visibility: hidden for HIT.MAIN_HEADER and shown for every other type, whatever
        // isWithHeader says.
        itemView.findViewById<TextView>(R.id.textHeadline).visibility = if (d.type == HIT.MAIN_HEADER) View.GONE else View.VISIBLE
        
        val tmp = d.news

        itemView.findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(tmp?.title ?: "")
        itemView.findViewById<TextView>(R.id.textLid).text = Html.fromHtml(tmp?.above_title ?: "")
        // The lid is hidden only when above_title is null; an empty string still keeps the view
        // visible.
        itemView.findViewById<TextView>(R.id.textLid).visibility = if(tmp?.above_title == null) View.GONE else View.VISIBLE


        Picasso.with(c)
                .load("${tmp?.photo_path}/${tmp?.big_photo}")
                .into(itemView.findViewById<DynamicImageView>(R.id.imgNews))

        itemView.findViewById<TextView>(R.id.description_under_image_cover).text = d.news?.photo_description
        itemView.findViewById<TextView>(R.id.description_under_image_cover).visibility = if(d.news?.photo_description.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setTime(tmp?.date_time, true)

        itemView.findViewById<TextView>(R.id.textStatus).text = tmp?.status_desc
        // In the HEADLINE section the badge uses a fixed colour resource; elsewhere it takes the
        // category colour, and 0 (fully transparent) when there is none.
        itemView.findViewById<TextView>(R.id.textStatus).setBackgroundColor(
         if (d.section == HEADLINE_CATEGORY_SECTION.HEADLINE) {
             resources.getColor(R.color.colorTextStatusBigHeadlineTop)
         }else{
             catColor ?: 0
         }
        )

        // The badge is shown only for a positive status; a null status counts as 0 and hides it.
        itemView.findViewById<TextView>(R.id.textStatus).visibility = if ((tmp?.status ?: 0) > 0) View.VISIBLE else View.GONE

        itemView.findViewById<LinearLayout>(R.id.viewMedia).setBackgroundColor(catColor ?: 0)
        itemView.findViewById<ImageView>(R.id.viewPhoto).visibility = if ((tmp?.gallery_id ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.viewVideo).visibility = if ((tmp?.is_video ?: 0) > 0) View.VISIBLE else View.GONE


        // Magazine entries switch title, lid, date and comment colours to the dark palette,
        // presumably to match their different card background.
        val tmpTextColor = c.resources.getColor(if (isMagazine) R.color.textSecondaryDark else R.color.textSecondary)
        itemView.findViewById<TextView>(R.id.textTitle).setTextColor(c.resources.getColor(if (isMagazine) R.color.textPrimaryDark else R.color.textPrimary))
        itemView.findViewById<TextView>(R.id.textLid).setTextColor(tmpTextColor)
        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setTextColor(tmpTextColor)
        itemView.findViewById<ImageView>(R.id.comment_icon_big).setColorFilter(tmpTextColor)
        itemView.findViewById<TextView>(R.id.comment_number).setTextColor(tmpTextColor)

        // For any other type the category colour keeps its RGB but gets alpha 40 of 255, so
        // 0xFF2196F3 becomes 0x282196F3; a missing category gives 0, which is transparent.
        itemView.findViewById<FrameLayout>(R.id.layoutContainer).setBackgroundColor(
                when(d.type){
                    HIT.MAGAZINE_HEADER -> c.resources.getColor(R.color.colorPrimaryLight)
                    HIT.MAIN_HEADER -> c.resources.getColor(R.color.windowBackground)
                    else -> ColorUtils.setAlphaComponent(catColor ?: 0, 40)
                }
        )

        // Hidden when comments_count is null or 0; the number itself is set to the count's string,
        // or null.
        itemView.findViewById<LinearLayout>(R.id.container_big_comment_number).visibility = if((tmp?.comments_count ?: 0) > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.comment_number).text = tmp?.comments_count?.toString()

        // Entries without a link ignore taps. Links with the portal prefix go to the listener with
        // the category and true, and any other link goes to the system browser.
        itemView.findViewById<FrameLayout>(R.id.layoutContainer).setOnClickListener {
            tmp?.link ?: return@setOnClickListener

            if (tmp.link?.startsWith("https://portal.example") == true) {
                listener.onNewsSelected(it, tmp, itemCategory, true)
            } else {
                c.openDefaultBrowserUrl(tmp.link)
            }

        }
    }
}
