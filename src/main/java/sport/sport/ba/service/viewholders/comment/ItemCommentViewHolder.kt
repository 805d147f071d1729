/*
 * Fills one comment row of a list from a Comment model. Two entry points exist: bind, for
 * interactive lists, and show, for a read-only row. bind wires reply, like, dislike and report
 * clicks to CommentsListener and CommentService. show hides the reply and report actions and
 * attaches no vote handlers. Both share the same vote-icon logic, and both use bindUserComment for
 * the commentator name. Every view is looked up through itemView.findViewById on each call, so
 * each bind repeats the lookups.
 */
package sport.sport.ba.service.viewholders.comment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.comment.CommentType
import sport.sport.ba.service.comments.CommentsTagService
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.ui.comment.CommentsListener
import sport.sport.ba.ui.newsDetails.service.CommentService

/**
 * Holds no state of its own. All data comes from the Comment passed in, and all views are found
 * inside itemView.
 */
class ItemCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Returns the holder itself so calls can be chained. A null comment returns at once and
     * changes nothing, so a recycled row keeps whatever it showed before.
     */
    fun bind(comment: Comment?, listener: CommentsListener): ItemCommentViewHolder {
        if (comment == null) return this
        CommentsTagService.findCommentTagsAndSetOnClick(itemView.findViewById<TextView>(R.id.item_comment_title), comment)
        bindUserComment(comment.commentatorName)
        itemView.findViewById<TimeBeforeTextView>(R.id.item_comment_date).setTime(comment.createdAt, true)
        itemView.findViewById<TextView>(R.id.item_comment_like).text = comment.likes.toString()
        AppUtils.checkForTopLikeDislike(comment.typeIsTopLikeOrDislike, itemView.findViewById<LinearLayout>(R.id.container_comment))
        itemView.findViewById<TextView>(R.id.item_comment_dislike).text = comment.dislikes.toString()
        // likedFromUser is a tri-state vote. With null, both buttons are enabled and show neutral
        // icons. With true, like shows the green done icon and is disabled while dislike stays
        // enabled. With false, dislike shows the red done icon and is disabled while like stays
        // enabled. A user can therefore switch a vote but cannot cast the same vote twice.
        if (comment.likedFromUser == null) {
            itemView.findViewById<TextView>(R.id.item_comment_like).isEnabled = true
            itemView.findViewById<TextView>(R.id.item_comment_dislike).isEnabled = true
            itemView.findViewById<TextView>(R.id.item_comment_like).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_user_like,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_dislike).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_user_dislike,
                    0,
                    0,
                    0
            )
        } else {
            itemView.findViewById<TextView>(R.id.item_comment_like).setCompoundDrawablesWithIntrinsicBounds(
                    if (comment.likedFromUser!!) R.drawable.ic_done_green else R.drawable.ic_user_like,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_dislike).setCompoundDrawablesWithIntrinsicBounds(
                    if (!comment.likedFromUser!!) R.drawable.ic_done_red else R.drawable.ic_user_dislike,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_like).isEnabled = !comment.likedFromUser!!
            itemView.findViewById<TextView>(R.id.item_comment_dislike).isEnabled = comment.likedFromUser!!
        }

        // The reply button's label and icon are delegated to the listener, keyed by comment.id. A
        // comment whose reply box is open shows "close"; any other comment shows "reply".
        if (comment.isHaveOpenedAddComment) {
            listener.changeView(
                    itemView.findViewById<TextView>(R.id.item_comment_reply),
                    R.string.close,
                    R.drawable.ic_close,
                    comment.id
            )
        } else {
            listener.changeView(
                    itemView.findViewById<TextView>(R.id.item_comment_reply),
                    R.string.reply,
                    R.drawable.ic_reply,
                    comment.id
            )
        }

        // Sub-comments get a distinct background colour, and any other comment type gets the
        // window background. Both branches always set a colour, so a recycled row never keeps the
        // previous row's shade.
        itemView.findViewById<LinearLayout>(R.id.container_comment).setBackgroundColor(itemView.context.resources.getColor(
                if (comment.commentType == CommentType.SUB_COMMENT) R.color.colorSubComment else R.color.windowBackground
        ))
        // Sub comments are indented further than top-level comments
        itemView.findViewById<LinearLayout>(R.id.container_item_comment).setPadding(
                if (comment.commentType == CommentType.SUB_COMMENT) 70 else 20,
                20,
                20,
                0
        )
        // Click listeners are replaced on every bind, so a recycled row always acts on the comment
        // it currently shows. comment.id!! is checked only when the click happens, and a null id
        // throws at that moment.
        itemView.findViewById<TextView>(R.id.item_comment_reply).setOnClickListener {
            listener.addComment(comment.id!!, itemView.findViewById<TextView>(R.id.item_comment_reply))
        }
        itemView.findViewById<TextView>(R.id.item_comment_like).setOnClickListener {
            // The boolean picks the vote direction: true sends a like and false sends a dislike.
            // The listener is passed on so the result can be reported back.
            CommentService.likeDislikeComment(itemView.context, comment.id!!, true, listener)
        }
        itemView.findViewById<TextView>(R.id.item_comment_dislike).setOnClickListener {
            CommentService.likeDislikeComment(itemView.context, comment.id!!, false, listener)
        }
        itemView.findViewById<TextView>(R.id.item_comment_report).setOnClickListener {
            CommentService.reportComment(itemView.context, comment.id!!, listener)
        }
        return this
    }

    /**
     * Read-only display of a comment. It draws the same text, date, counts and vote icons as bind
     * but hides report, reply and the news title. It sets no click handlers for voting, reporting
     * or replying, and it leaves the background and padding unchanged.
     */
    fun show(comment: Comment?) {
        if (comment == null) return
        CommentsTagService.findCommentTagsAndSetOnClick(itemView.findViewById<TextView>(R.id.item_comment_title), comment)
        bindUserComment(comment.commentatorName)
        itemView.findViewById<TimeBeforeTextView>(R.id.item_comment_date).setTime(comment.createdAt, true)
        itemView.findViewById<TextView>(R.id.item_comment_like).text = comment.likes.toString()
        itemView.findViewById<TextView>(R.id.item_comment_dislike).text = comment.dislikes.toString()
        itemView.findViewById<TextView>(R.id.item_comment_report).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_comment_reply).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.news_title_container).visibility = View.GONE
        AppUtils.checkForTopLikeDislike(comment.typeIsTopLikeOrDislike, itemView.findViewById<LinearLayout>(R.id.container_comment))
        // When no vote exists, only the icons are reset here. The enabled state of both buttons is
        // left as it was.
        if (comment.likedFromUser == null) {
            itemView.findViewById<TextView>(R.id.item_comment_like).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_user_like,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_dislike).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_user_dislike,
                    0,
                    0,
                    0
            )
        } else {
            itemView.findViewById<TextView>(R.id.item_comment_like).setCompoundDrawablesWithIntrinsicBounds(
                    if (comment.likedFromUser!!) R.drawable.ic_done_green else R.drawable.ic_user_like,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_dislike).setCompoundDrawablesWithIntrinsicBounds(
                    if (!comment.likedFromUser!!) R.drawable.ic_done_red else R.drawable.ic_user_dislike,
                    0,
                    0,
                    0
            )
            itemView.findViewById<TextView>(R.id.item_comment_like).isEnabled = !comment.likedFromUser!!
            itemView.findViewById<TextView>(R.id.item_comment_dislike).isEnabled = comment.likedFromUser!!
        }

    }

    /**
     * Shows the commentator name and opens that user's profile by name on tap. A null name returns
     * early, so the previous text and click handler stay in place.
     */
    private fun bindUserComment(username: String?) {
        if (username == null) return
        itemView.findViewById<TextView>(R.id.item_comment_commentator_name).text = username
        itemView.findViewById<TextView>(R.id.item_comment_commentator_name).setOnClickListener {
            itemView.context.startUserProfile(username)
        }
    }
}
