/*
 * Binds the add-comment row of a news detail list. When the news excludes comments the row is
 * collapsed and nothing else is set up. Otherwise it builds a mention-aware editor through
 * CommentsTagService, wires the send button, tints it with the category color and fills the hint
 * texts. A send tap first checks for a stored login token, then hands the news id, the
 * mention-prefixed text and the mention names to the comment listener.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linkedin.android.spyglass.mentions.Mentionable
import sport.sport.ba.R
import sport.sport.ba.service.comments.CommentsTagService
import sport.sport.ba.service.listeners.AdapterNewsCommentListener
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.newsDetails.service.NewsDetailController
import sport.sport.ba.ui.sign.ActivitySignIn

class AddNewCommentVH(itemView: View,
                      private val userTagsListener: UserTagsListener,
                      private val commentListener: AdapterNewsCommentListener) : RecyclerView.ViewHolder(itemView) {

    /**
     * Returns this so calls can chain. Views are looked up by id on every call, so rebinding a
     * recycled holder builds a fresh CommentsTagService and replaces the send listener.
     */
    fun bindComment(controller: NewsDetailController): AddNewCommentVH {
        if (controller.news?.isExclude_comments == true) {
            // Zeroing the layout height hides the row without a visibility change, and the early
            // return skips the editor, listeners and texts.
            itemView.findViewById<LinearLayout>(R.id.container_all_comment).layoutParams.height = 0
            return this
        }
        // Without a category color the send button gets 0, which as an ARGB int is fully
        // transparent.
        val color_off = controller.categoryColor ?: 0

        val commentsTag = CommentsTagService(itemView.findViewById(R.id.editor),
                itemView.findViewById(R.id.comment_remaining_char),
                userTagsListener)
        val editor = commentsTag.bind()
        editor?.getmMentionsEditText()?.textSize = 12f
        itemView.findViewById<LinearLayout>(R.id.container_send).setOnClickListener {
            val register_first_mess=itemView.findViewById<TextView>(R.id.register_first_mess)
            // checkUserLogin returns true when no token is stored, and the tap then ends once the
            // sign-in prompt is shown, so nothing is sent.
            if (checkUserLogin(register_first_mess)){
                return@setOnClickListener
            }

            val strComment = editor?.getmMentionsEditText()?.text.toString()
            if (strComment.isNotEmpty()) {
                // Each mention's text gets an "@" prefix in the posted string, at the mention's
                // own place. For example, "Hi John Doe" with a "John Doe" mention becomes
                // "Hi @John Doe".
                val comment = editor?.withMentionPrefixes(strComment) ?: strComment
                // A missing news item is sent as id -1. The tag list uses each mention's PARTIAL
                // display text.
                commentListener.onCommentAdded(controller.news?.id ?: -1,
                        comment, editor?.mentionSpans?.map { span -> span.mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL) }
                            ?: listOf()
                )
            } else {
                // Empty input never reaches the listener; the field shows the required error
                // instead.
                editor?.getmMentionsEditText()?.error = itemView.context.getString(R.string.required)
            }
        }
        itemView.findViewById<LinearLayout>(R.id.container_send).setBackgroundColor(color_off)
        itemView.findViewById<TextView>(R.id.comment_remaining_char).text =
                AppUtils.concatenateStringXML(itemView.context, R.string.remaining_char, "1500")
        val text: String = itemView.context.getString(R.string.comment_important)
        // The two-argument Html.fromHtml exists only from API 24 (N), so older releases use the
        // one-argument form.
        itemView.findViewById<TextView>(R.id.comment_important).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
        itemView.findViewById<TextView>(R.id.comment_important).visibility = View.VISIBLE
        return this
    }

    /**
     * Returns true when the "token" preference is null, meaning not signed in, so the caller must
     * stop on true. On that path it shows the given view and makes a tap on it open
     * ActivitySignIn.
     */
    private fun checkUserLogin(noTokenView:TextView): Boolean {
        val context=noTokenView.context
        val token = PrefUtils.getStringSP(context, "token")
        token?.let {
            return false
        } ?: run {
            noTokenView.visibility=View.VISIBLE
            noTokenView.setOnClickListener {
                context.startActivity(Intent(context,ActivitySignIn::class.java))
            }
        }
        return true
    }
}
