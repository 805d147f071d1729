/*
 * Binds a reply editor for one comment in a list. bind shows the reply label and the
 * 1500-character counter, and wraps the editor and counter in a CommentsTagService so users can be
 * mentioned. Tapping send checks the text, adds mention prefixes, collects the mentioned names and
 * passes everything to the comments listener. It also passes the comment being answered and the
 * row's position.
 */
package sport.sport.ba.service.viewholders.comment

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

class ItemAddCommentViewHolder : RecyclerView.ViewHolder {

    private val commentsListener: CommentsListener
    private val listener : UserTagsListener

    constructor(itemView : View, commentsListener: CommentsListener, listener : UserTagsListener) : super(itemView) {
        this.commentsListener = commentsListener
        this.listener = listener
    }

    fun bind(c: Comment, currentPosition : Int) {
        // The counter starts at the 1500 limit. The tag service bound below keeps it updated while
        // the user types.
        itemView.findViewById<TextView>(R.id.comment_remaining_char).text = AppUtils.concatenateStringXML(itemView.context, R.string.remaining_char, "1500")
        itemView.findViewById<TextView>(R.id.comment_send).text = itemView.context.getString(R.string.reply)

        // A new tag service is built on every bind, so a recycled row gets an editor tied to the
        // current comment.
        val richEditorServiceFull = CommentsTagService(
            itemView.findViewById<RichEditorViewEditable>(R.id.editor),
            itemView.findViewById<TextView>(R.id.comment_remaining_char),
            listener).bind()

        itemView.findViewById<LinearLayout>(R.id.container_send).setOnClickListener {
            val editableText: String = richEditorServiceFull?.getmMentionsEditText()?.text.toString()
            var description: String = editableText
            // An empty editor shows the required error on the edit text, and no comment is sent.
            if (editableText.isEmpty()) {
                richEditorServiceFull?.getmMentionsEditText()?.error =
                    itemView.context.getString(R.string.required)
            } else {
                // Each mention gets an @ prefix at its own place.
                description = richEditorServiceFull?.withMentionPrefixes(description) ?: description
                // Takes each mention's partial display text as a user name. With no service, the
                // listener gets an empty list.
                val userNames : List<String>? = richEditorServiceFull?.mentionSpans?.map { mentionSpan -> mentionSpan.mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL) }
                commentsListener.onCommentAddedFromList(c, description, currentPosition, userNames?: listOf())
            }
        }
    }
}
