/*
 * Binds one reply-editor row in a comment list and sends what the user types as a reply to comment
 * c. The row shows a 1500-character limit and a send button tinted with the category colour. It
 * wraps the editor in a CommentsTagService, which handles mentions. On send, the text (with "@"
 * added before each mention), the mentioned display names, the parent comment and its position go
 * to CommentsListener.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.linkedin.android.spyglass.mentions.Mentionable

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.comments.CommentsTagService
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.ui.comment.CommentsListener

class NewSubCommentVh(itemView: View, private val commentsListener: CommentsListener,
                      private val listener: UserTagsListener,
                      private val categoryColor: Int?) : RecyclerView.ViewHolder(itemView){

    fun bind(c: Comment?, currentPosition: Int): NewSubCommentVh {
        // A null comment leaves the row unbound, but the holder is still returned so callers can
        // chain.
        c?:return this
        itemView.findViewById<TextView>(R.id.comment_remaining_char).text = AppUtils.concatenateStringXML(itemView.context, R.string.remaining_char, "1500")
        itemView.findViewById<TextView>(R.id.comment_send).text = itemView.context.getString(R.string.reply)
        itemView.findViewById<LinearLayout>(R.id.container_send).setBackgroundColor(categoryColor ?: 0)
        // bind() can return null, so every later use goes through safe calls; the click handler
        // below captures this instance, so each new bind replaces the previous handler and
        // service.
        val editable = CommentsTagService(itemView.findViewById<RichEditorViewEditable>(R.id.editor),
                itemView.findViewById<TextView>(R.id.comment_remaining_char),
                listener).bind()
        itemView.findViewById<LinearLayout>(R.id.container_send).setOnClickListener {
            var comment = editable?.getmMentionsEditText()?.text.toString()
            // Empty text only sets an error on the field and sends nothing.
            if (comment.isEmpty()) {
                editable?.getmMentionsEditText()?.error = itemView.context.getString(R.string.required)
            } else {
                // Prefix every mentioned name with "@" in the text that is sent, at the mention's
                // own place: with a mention of "Ana", "Ana met Ana" is sent as "@Ana met Ana".
                comment = editable?.withMentionPrefixes(comment) ?: comment
                // Display names of the mentioned users come from the editor's mention spans in
                // PARTIAL display mode; with no editor the listener gets an empty list.
                val userList = editable?.mentionSpans?.map {
                    it.mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL) }
                commentsListener.onCommentAddedFromList(c, comment, currentPosition,
                    userList ?: listOf())
            }
        }
        return this
    }
}
