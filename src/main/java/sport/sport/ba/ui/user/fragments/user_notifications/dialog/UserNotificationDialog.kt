/*
 * Pop-up that shows a notification's related news item and comment under a title. It reuses the
 * small-news and comment view holders inside its own layout, and the close button dismisses it.
 */
package sport.sport.ba.ui.user.fragments.user_notifications.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

import kotlin.Pair

import kotlinx.android.synthetic.main.dialog_notification.*

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.viewholders.comment.ItemCommentViewHolder
import sport.sport.ba.service.viewholders.refactor.SmallNewsHeaderHolderR

class UserNotificationDialog(private var activity: Activity,
                             private var titleId: Int,
                             private val listener: AdapterHeadlineNewsListener,
                             private val pair: Pair<News, Comment>?) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notification)
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        title_notification.text = activity.getString(titleId)

        // With attachToRoot true, inflate returns news_container itself, so the holder looks up
        // its views within the whole container. The same holds for comment_container below.
        val view = layoutInflater.inflate(R.layout.item_small_news_preview, news_container, true)

        val r = SmallNewsHeaderHolderR(view, listener)
        // A null pair passes null to both binders.
        r.bindSimple(pair?.first)

        val view1 = layoutInflater.inflate(R.layout.item_comment, comment_container, true)
        val holder = ItemCommentViewHolder(view1)
        holder.show(pair?.second)

        close_btn.setOnClickListener {
            this.dismiss()
        }
    }
}
