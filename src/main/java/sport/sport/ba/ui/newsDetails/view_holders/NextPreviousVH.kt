/*
 * Binds the previous/next navigation row of a news detail. Both buttons take the category colour
 * and report the chosen direction to AdapterNewsListener, and a note with a link is shown only for
 * video news.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.graphics.Color
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.AdapterNewsListener
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class NextPreviousVH(itemView: View,private val listener:AdapterNewsListener):RecyclerView.ViewHolder(itemView) {

    fun bind(controller: NewsDetailController): NextPreviousVH {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a null
        // news or colour leaves the button background unchanged.
        controller.news?.category_color?.let { itemView.findViewById<Button>(R.id.previous).setBackgroundColor(Color.parseColor(it)) }
        // The flag is true for the previous news and false for the next one.
        itemView.findViewById<Button>(R.id.previous).setOnClickListener { listener.anotherNews(true) }

        controller.news?.category_color?.let { itemView.findViewById<Button>(R.id.next).setBackgroundColor(Color.parseColor(it)) }
        itemView.findViewById<Button>(R.id.next).setOnClickListener { listener.anotherNews(false) }

        //******************** prikazujemo is_video *******************
        if (controller.news?.is_video ?:0> 0) {
            // The news link is put into the news__is_video_true resource string, which is then
            // parsed as HTML; LinkMovementMethod makes its links react to taps.
            itemView.findViewById<TextView>(R.id.text_video_info).text = Html.fromHtml(itemView.context.getString(R.string.news__is_video_true,controller.news?.link))
            itemView.findViewById<TextView>(R.id.text_video_info).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(R.id.text_video_info).visibility = View.VISIBLE
        } else {
            // A null news or is_video value counts as 0, so the note is hidden.
            itemView.findViewById<TextView>(R.id.text_video_info).visibility = View.GONE
        }
        return this
    }
}
