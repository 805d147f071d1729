/*
 * Fills the header row of a news detail list from NewsDetailController: HTML title and lead, an
 * optional status badge, author and relative date, then Facebook and Twitter share buttons and a
 * comments counter. The controller is read on every bind and is also captured by the click
 * listeners, so a tap uses its state at tap time. The category colour tints the badge and the
 * counter.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

import sport.sport.ba.R
import sport.sport.ba.service.utils.ShareTwitterUtil
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.ui.comment.ActivityComments
import sport.sport.ba.ui.newsDetails.service.NewsDetailController

class NewsIntroVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(controller: NewsDetailController): NewsIntroVH {
        // Any exception while parsing the HTML is swallowed, so one bad field leaves that view
        // unchanged instead of breaking the row.
        try {
            itemView.findViewById<TextView>(R.id.text_title).text = Html.fromHtml(controller.news?.title)
        } catch (ignored: Exception) {
        }
        try {
            itemView.findViewById<TextView>(R.id.text_lid).text = Html.fromHtml(controller.news?.above_title)
        } catch (ignored: Exception){}
        itemView.findViewById<TextView>(R.id.text_status).text = controller.news?.status_desc
        itemView.findViewById<TextView>(R.id.text_status).setBackgroundColor(controller.categoryColor ?: 0)
        // The badge shows only when status is above zero; a missing news or status counts as 0 and
        // hides it.
        itemView.findViewById<TextView>(R.id.text_status).visibility = if ((controller.news?.status ?: 0) > 0 ) View.VISIBLE else View.GONE
        // The cast requires the date view's parent to be a RelativeLayout; its left margin is
        // margin_small beside a visible badge and margin_normal otherwise.
        itemView.findViewById<TimeBeforeTextView>(R.id.text_date).layoutParams = itemView.findViewById<TimeBeforeTextView>(R.id.text_date).layoutParams.apply {
            this as RelativeLayout.LayoutParams
            setMargins(itemView.context.resources.getDimension(
                    if ((controller.news?.status ?: 0) > 0) R.dimen.margin_small else R.dimen.margin_normal
            ).toInt(), 0, 0, 0)
        }
        try {
            // The ", " prefix joins the author onto the date; a null author hides the view.
            itemView.findViewById<TextView>(R.id.text_author).text = ", " + controller.news?.author
            itemView.findViewById<TextView>(R.id.text_author).visibility = if (controller.news?.author == null) View.GONE else View.VISIBLE
            itemView.findViewById<TimeBeforeTextView>(R.id.text_date).setTime(controller.news?.date_time, true)
        } catch (e: Exception) {
            itemView.findViewById<TextView>(R.id.text_author).visibility = View.GONE
            itemView.findViewById<TimeBeforeTextView>(R.id.text_date).visibility = View.GONE
        }
        initSectionSocial(controller)
        return this
    }

    private fun initSectionSocial(controller: NewsDetailController) {
        itemView.findViewById<ImageView>(R.id.facebook_news).setOnClickListener {
            try {
                // Nothing is shared without a link and an activity; exceptions from building or
                // showing the Facebook dialog are swallowed.
                if (controller.news?.link == null || controller.activity == null) return@setOnClickListener
                val shareDialog = ShareDialog(controller.activity!!)
                val content = ShareLinkContent.Builder().setContentUrl(Uri.parse(controller.news?.link)).build()
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
            } catch (ignored: Exception) {
            }
        }
        itemView.findViewById<ImageView>(R.id.twitter_news).setOnClickListener {
            // The tweet is skipped without a link; the title may be null.
            controller.news?.link?.let { link ->
                ShareTwitterUtil(itemView.context).shareTwitter(controller.news?.title, link)
            }
        }
        // SRC_ATOP tints the counter's background drawable, using colour 0 when there is no
        // category colour.
        itemView.findViewById<TextView>(R.id.comments_count).background.setColorFilter(controller.categoryColor ?: 0,
                PorterDuff.Mode.SRC_ATOP)
        // A missing news or count is shown as "0".
        itemView.findViewById<TextView>(R.id.comments_count).text = itemView.context.getString(R.string.comments_count, controller.news?.comments_count?.toString()
                ?: "0")
        itemView.findViewById<TextView>(R.id.comments_count).setOnClickListener {
            // The extras are stored under these exact keys, so renaming a key changes what
            // ActivityComments finds under it.
            val intent = Intent(itemView.context, ActivityComments::class.java)
            intent.putExtra("categoryColor", controller.categoryColor)
            intent.putExtra("newsId", controller.news?.id)
            intent.putExtra("newstitle", controller.news?.title)
            itemView.context.startActivity(intent)
        }
    }
}
