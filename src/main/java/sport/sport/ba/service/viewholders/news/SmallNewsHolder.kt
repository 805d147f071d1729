/*
 * Binds one news item into a compact row showing the medium photo, HTML title, lead text, relative
 * time, photo and video badges, a status label and a comment counter. Badge and status backgrounds
 * all use the categoryColor passed in at construction. Each bind replaces the row's click
 * listener, so a recycled row always acts on the item it currently shows.
 */
package sport.sport.ba.service.viewholders.news

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.listeners.AdapterCategoryNewsListener
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.service.utils.openDefaultBrowserUrl

open class SmallNewsHolder(itemView: View, private val listener: AdapterCategoryNewsListener, private val categoryColor: Int) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemNews: News?) {
        Picasso.with(itemView.context).load("${itemNews?.photo_path}/${itemNews?.medium_photo}").into(itemView.findViewById<DynamicImageView>(R.id.imgNews))

        itemView.findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(itemNews?.title ?: "")
        itemView.findViewById<TextView>(R.id.textLid).text = itemNews?.above_title
        itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setTime(itemNews?.date_time, true)

        itemView.findViewById<ImageView>(R.id.viewPhoto).setBackgroundColor(categoryColor)
        itemView.findViewById<ImageView>(R.id.viewVideo).setBackgroundColor(categoryColor)

        // A null gallery_id or is_video falls back to 0 through the Elvis operator, which binds
        // before the comparison, so the badge is hidden.
        itemView.findViewById<ImageView>(R.id.viewPhoto).visibility = if ((itemNews?.gallery_id ?: 0 > 0)) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.viewVideo).visibility = if ((itemNews?.is_video ?: 0 > 0)) View.VISIBLE else View.GONE

        // The status label appears only for a positive status. It shows status_desc on the
        // category colour.
        if ((itemNews?.status ?: 0) > 0) {
            itemView.findViewById<TextView>(R.id.textStatus).setBackgroundColor(categoryColor)
            itemView.findViewById<TextView>(R.id.textStatus).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.textStatus).text = itemNews?.status_desc
        } else
            itemView.findViewById<TextView>(R.id.textStatus).visibility = View.GONE


        // Internal links open in the app, everything else in the browser
        itemView.setOnClickListener { v ->
            if (itemNews?.link != null) {
                if (itemNews.link!!.startsWith("https://portal.example"))
                    listener.onNewsSelected(v, itemNews, false)
                else
                    itemView.context.openDefaultBrowserUrl(itemNews.link)
            }
        }

        // The comment counter is hidden only when comments_count equals exactly 0.
        itemView.findViewById<LinearLayout>(R.id.container_small_comment_number).visibility =
                if (itemNews?.comments_count == 0) View.GONE
                else View.VISIBLE

        itemView.findViewById<TextView>(R.id.comment_number).text = itemNews?.comments_count.toString()
    }
}
