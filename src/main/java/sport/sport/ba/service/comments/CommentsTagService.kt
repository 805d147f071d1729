/*
 * Sets up a mention-aware comment editor built on Spyglass. bind applies the length limit, hint
 * and colors, installs a live remaining-character counter, and registers this object as the query
 * receiver along with a suggestions builder. A typed mention query goes to UserTagsListener under
 * the single "users" bucket, and buildSuggestions keeps only results whose token matches the
 * current one. The companion renders a saved comment's HTML and links each @word to that user's
 * profile.
 */
package sport.sport.ba.service.comments

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.makeLinks
import sport.sport.ba.service.utils.startUserProfile

class CommentsTagService(private var editor: RichEditorViewEditable?, private val remainingChar: TextView?,
                         private val listener: UserTagsListener) : QueryTokenReceiver {
    /**
     * This is the fallback when the editor or its resources are null; bind replaces it with the
     * comment_length_limit resource.
     */
    private var commentLengthLimit: Int = 1500

    fun bind(): RichEditorViewEditable? {

        editor?.resources?.let {
            commentLengthLimit = it.getInteger(R.integer.comment_length_limit)
        }

        // The text is cleared before the watcher is added, so clearing it does not update the
        // counter.
        editor?.text?.clear()
        editor?.setQueryTokenReceiver(this)
        ((editor?.context?.getString(R.string.set_comment))?.let { editor?.setHint(it) })
        editor?.setEditTextTextColor(R.color.colorBlack)
        editor?.setEditTextHintColor(R.color.colorGrayLight)
        editor?.setTextCountLimit(commentLengthLimit)
        editor?.setSuggestionsListBuilder(suggestionBuilder())



        editor?.getmMentionsEditText()?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                editor?.context?.let { context ->
                    remainingChar?.text = AppUtils.concatenateStringXML(context, R.string.remaining_char, (commentLengthLimit - (p0?.length?:0)).toString())
                }
            }
        })

        return editor
    }

    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        // Suggestions are not returned from here: the listener receives the editor to deliver
        // them, and the returned list names the one bucket they belong to. The editor must be
        // non-null here, or !! throws.
        listener.getUsers(queryToken, editor!!, BUCKET)
        return mutableListOf<String>().apply {
            add(BUCKET)
        }
    }

    private fun suggestionBuilder() = object : SuggestionsListBuilder {
        override fun getView(suggestion: Suggestible, convertView: View?, parent: ViewGroup?, context: Context, inflater: LayoutInflater, resources: Resources): View {
            // A recycled view is reused when one is given; if the inflated root is not a TextView,
            // the text is left unset.
            val view = convertView ?: inflater.inflate(R.layout.item_tags, parent, false)
            (view as? TextView)?.text = suggestion.suggestiblePrimaryText
            return view
        }

        override fun buildSuggestions(
            latestResults: MutableMap<String, SuggestionsResult>,
            currentTokenString: String
        ): MutableList<Suggestible> {
            val list = mutableListOf<Suggestible>()

            latestResults.entries.forEach { entry ->
                if(currentTokenString.equals(entry.value.queryToken.tokenString, true))
                    list.addAll(entry.value.suggestions)
            }

            return list
        }
    }

    companion object {
        const val BUCKET = "users"

        fun findCommentTagsAndSetOnClick(title: TextView?, comment: Comment?){
            title?.text = AppUtils.fromHtml(comment?.text ?: "")

            // Tokens are split on single spaces only, so punctuation attached to a mention stays
            // part of it: "@user1," becomes a link that opens profile "user1,".
            title?.text.toString().split(" ").filter{
                it.startsWith("@")
            }.forEach { uName ->
                title?.makeLinks(uName to View.OnClickListener { title.context.startUserProfile(uName.substring(1)) })
            }
        }
    }
}
