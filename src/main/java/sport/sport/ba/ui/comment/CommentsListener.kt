/*
 * Callbacks a host screen implements so that comment rows can hand report, reply, vote and
 * reply-form actions back to it. changeView relabels a row's button and rebinds its click.
 */
package sport.sport.ba.ui.comment

import android.widget.TextView

import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.comment.CommentLike

interface CommentsListener {
    fun onReportSend(commentId: Long?, type: Int, text: String?)
    fun onCommentAddedFromList(comment: Comment, text: String, positionToAdd: Int, mentions: List<String>)
    fun onCommentLikedDisliked(commentLike: CommentLike?, isLikedBefore: Boolean, commentId: Long)
    fun addComment(id: Long, textView: TextView)
    fun isReplyVisible(): Boolean
    fun changeView(textView: TextView, text: Int, icon: Int, selectedCommentId: Long?)
}
