/*
 * Holds the views of a comment editor row, along with the news item, listeners and category colour
 * the row was built with. The fields look up the counter, send button, sign-in prompt, containers
 * and rich editor once, when the holder is built. checkUserLogin decides whether the user may post
 * by checking whether a token is stored in preferences.
 */
package sport.sport.ba.service.viewholders.comment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.listeners.AdapterNewsCommentListener
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.sign.ActivitySignIn

class CommentViewHolder(
    itemView: View,
    private val detailsReadNews: News?,
    private val commentListener: AdapterNewsCommentListener,
    private val userTagsListener: UserTagsListener,
    private val categoryColor: Int
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is found once in the constructor, so later code reuses these references instead of
     * searching the layout again.
     */
    var remainingChar: TextView = itemView.findViewById(R.id.remaining_char)
    var send: TextView = itemView.findViewById(R.id.send)
    var noToken: TextView = itemView.findViewById(R.id.no_token)
    var imageSend: ImageView = itemView.findViewById(R.id.vectorImage)
    var container: LinearLayout = itemView.findViewById(R.id.container)
    var containerSend: LinearLayout = itemView.findViewById(R.id.container_send)
    var edd: RichEditorViewEditable = itemView.findViewById(R.id.editor)

    /**
     * Returns true when no "token" string is stored. In that case it also shows the prompt, and
     * tapping the prompt starts ActivitySignIn. Returns false when a token exists.
     */
    private fun checkUserLogin(noTokenView: TextView): Boolean {
        val context = noTokenView.context
        if (PrefUtils.getStringSP(context, "token") == null) {
            noTokenView.visibility = View.VISIBLE
            noTokenView.setOnClickListener {
                val i = Intent(context, ActivitySignIn::class.java)
                context.startActivity(i)
            }
            return true
        } else {
            return false
        }
    }

}
