/*
 * Shows one user's comments as a paged list: each page is fetched from the service and added both
 * to the adapter and to the local items list. initView binds the views, reads the username
 * argument, builds the helper and the RecyclerView with its scroll listener, and then asks for the
 * first page, while later pages come from the scroll listener as long as needMore stays true. The
 * fragment is also the adapter's listener, so it sends reports, looks up users for @-mentions, and
 * sends votes. After a vote it updates the matching item's counts, records the vote in the local
 * database and redraws the list.
 */
package sport.sport.ba.ui.user.fragments.user_comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.tokenization.QueryToken

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.comment.CommentLike
import sport.sport.ba.model.out.CommentLikeDislikeOut
import sport.sport.ba.model.out.CommentReportOut
import sport.sport.ba.service.CommentHelper
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.adapters.CommentAdapter
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.comment.CommentsListener

class FragmentUserComments : FragmentBase(), CommentsListener, UserTagsListener {

    companion object {
        @JvmStatic
        fun newInstance(userName: String?): FragmentUserComments {
            val comments = FragmentUserComments()
            val args = Bundle()
            args.putString("usernameprofile", userName)
            comments.arguments = args
            return comments
        }
    }

    override val layoutResId = R.layout.fragment_comments

    private var username: String? = null
    private var commentHelper: CommentHelper? = null
    private var commentsNumber: TextView? = null
    private var messageNoData: TextView? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var commentAdapter: CommentAdapter? = null

    private var endlessScrollListener: EndlessScrollListener? = null

    /**
     * onCommentLikedDisliked and removeComment look up comments by id only in this list, so a row
     * the adapter shows but this list lacks cannot be updated from here.
     */
    private var items: List<Comment?> = mutableListOf()
    /**
     * Becomes false once a page comes back shorter than perPage. For example, perPage 20 with 7
     * items gives false, and onLoadMore then stops asking for more.
     */
    private var needMore = true

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        bindView(contentView)
        username = arguments?.getString("usernameprofile")
        commentHelper = CommentHelper(context)
        setRecyclerView(contentView)
        getComments()
    }

    private fun bindView(contentView: View) {
        commentsNumber = contentView.findViewById(R.id.comments_number)
        messageNoData = contentView.findViewById(R.id.message_no_data)
        progressBar = contentView.findViewById(R.id.progress_bar)
    }

    // The signed-in user's own profile is loaded through a separate endpoint
    private fun getComments() {
        // If both values are null, == treats them as equal, and the current-user path runs.
        if (username == PrefUtils.getStringSP(context, "currenrusernameprofile")) {
            getCommentsForCurrentUser()
        } else {
            getCommentsForUser()
        }
    }

    private fun getCommentsForCurrentUser() {
        // The requested page is the scroll listener's currentPage plus one, or 1 when the listener
        // is null.
        makeRequest(getService()?.getUserComments((endlessScrollListener?.currentPage ?: 0) + 1), progressBar) {
            commentsNumber?.text = getString(R.string.notifications_comment, it.total)
            // A full last page, such as 20 of 20, keeps needMore true, so one more request can
            // follow and return nothing.
            needMore = (it.perPage == it.data.size)
            if (it.data.isNotEmpty()) {
                toggleVisibilityNoData(View.GONE)
                // Each new page is added to items, so it holds every loaded comment.
                val page = commentHelper?.createListComment(it.data.toTypedArray()) ?: emptyList()
                items = items + page
                commentAdapter?.addCommentsListToExist(page)
            } else if (it.data.isEmpty() && it.currentPage == 1) {
                toggleVisibilityNoData(View.VISIBLE)
            }
        }
    }

    private fun getCommentsForUser() {
        // With no username, no request is sent, so the list stays empty and the no-data message
        // stays hidden.
        username ?: return
        makeRequest(getService()?.getCommentsForUser(username!!, (endlessScrollListener?.currentPage ?: 0) + 1), progressBar) {
            commentsNumber?.text = getString(R.string.notifications_comment, it.total)
            needMore = (it.perPage == it.data.size)
            if (it.data.isNotEmpty()) {
                toggleVisibilityNoData(View.GONE)
                val page = commentHelper?.createListComment(it.data.toTypedArray()) ?: emptyList()
                items = items + page
                commentAdapter?.addCommentsListToExist(page)
            } else if (it.data.isEmpty() && it.currentPage == 1) {
                toggleVisibilityNoData(View.VISIBLE)
            }
        }
    }

    /**
     * The message and the list always get opposite visibility, so only one of them shows at a
     * time.
     */
    private fun toggleVisibilityNoData(visibilityResponse: Int) {
        messageNoData?.text = getString(R.string.message_comments_no_data)
        messageNoData?.visibility = visibilityResponse
        recyclerView?.visibility = if (visibilityResponse == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun setRecyclerView(v: View) {
        // Without a context, recyclerView and the adapter stay null, and later calls through ?. on
        // them do nothing.
        context ?: return
        val linearLayoutManager = LinearLayoutManager(context)
        endlessScrollListener = object : EndlessScrollListener(linearLayoutManager, 20) {
            override fun onLoadMore(current_page: Int) {
                // A load is started only for a positive page and only while the last response was
                // a full page.
                if (current_page > 0) {
                    if (needMore) getComments()
                }
            }

            override fun showReturnToTop() {}
            override fun hideReturnToTop() {}
        }
        recyclerView = v.findViewById<View>(R.id.comment_recycler_view) as RecyclerView
        commentAdapter = CommentAdapter(this, this)
        recyclerView!!.layoutManager = linearLayoutManager
        endlessScrollListener?.let { recyclerView!!.addOnScrollListener(it) }
        recyclerView!!.adapter = commentAdapter
    }

    override fun onReportSend(commentId: Long?, type: Int, text: String?) {
        makeRequest(getService()?.reportComment(commentId, CommentReportOut(type, text))) {
            showMessageToast(context, getString(R.string.successfully_reported))
        }
    }

    override fun getUsers(queryToken: QueryToken, listener: RichEditorViewEditable, bucket: String) {
        // A request is made only for tokens that start with "@" and are longer than 3 characters,
        // and only while fewer than 3 mentions exist. For example, "@ab" sends nothing, while
        // "@abc" queries "abc".
        if (queryToken.tokenString.startsWith("@") && queryToken.tokenString.length > 3 && ((listener?.mentionSpans?.size
                        ?: 0) < 3)
        ) {
            makeRequest(getService()?.getUsersForTag(queryToken.tokenString.substring(1))) {
                listener?.onReceiveSuggestionsResult(SuggestionsResult(queryToken, it), bucket)
            }
        }
    }

    override fun onCommentAddedFromList(comment: Comment, text: String, positionToAdd: Int, mentions: List<String>) {}

    override fun onCommentLikedDisliked(commentLike: CommentLike?, isLikedBefore: Boolean, commentId: Long) {
        commentLike ?: return
        // The type is "like" or "dislike" from isLiked. Downvote is 1 for a dislike and upvote 1
        // for a like of a comment voted on before, and null otherwise.
        makeRequest(getService()?.likeDislikeComment(if (commentLike.isLiked) "like" else "dislike",
                commentLike.commentId, CommentLikeDislikeOut(if (!commentLike.isLiked && isLikedBefore) 1 else null,
                if (commentLike.isLiked && isLikedBefore) 1 else null))) {
            // The counts change only after the request succeeds, and only when the comment is
            // found in items.
            items.find { comment -> comment?.id == commentId }?.let { comment ->
                comment.likedFromUser = commentLike.isLiked
                val dbHandler = DatabaseSqlStorage(requireContext())
                // A stored vote means this is a switch. For example, likes 5 and dislikes 2 turn
                // into 6 and 1 when a dislike becomes a like.
                if (dbHandler.getCommentLike(commentLike.commentId) != null) {
                    // An existing vote is switched: one side gains, the other loses
                    comment.likes = if (commentLike.isLiked) comment.likes!! + 1 else comment.likes!! - 1
                    comment.dislikes = if (commentLike.isLiked) comment.dislikes!! - 1 else comment.dislikes!! + 1
                    dbHandler.updateCommentsLike(CommentLike(commentLike.commentId, commentLike.isLiked))
                } else {
                    // With no stored vote, only one side goes up. For example, likes 5 turns into
                    // 6, and the vote is then saved so the next change counts as a switch.
                    if (commentLike.isLiked) {
                        comment.likes = comment.likes!! + 1
                    } else {
                        comment.dislikes = comment.dislikes!! + 1
                    }
                    dbHandler.addCommentLike(CommentLike(commentLike.commentId, commentLike.isLiked))
                }
                // Counts are kept at zero or above, so a decrement from 0 shows 0 rather than -1.
                if (comment.likes!! < 0) comment.likes = 0
                if (comment.dislikes!! < 0) comment.dislikes = 0
                // Every row is redrawn, since only the comment's id is known here and not its
                // position in the adapter.
                commentAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun isReplyVisible() = false

    override fun addComment(id: Long, textView: TextView) {}

    /**
     * The label resource decides what a click does: R.string.close closes the reply box through
     * removeComment, and any other label goes to addComment.
     */
    override fun changeView(textView: TextView, text: Int, icon: Int, selectedCommentId: Long?) {
        // A null id leaves the text, icon and click action of the view unchanged.
        selectedCommentId ?: return
        textView.text = getString(text)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        textView.setOnClickListener {
            if (text != R.string.close) {
                addComment(selectedCommentId, textView)
            } else {
                removeComment(selectedCommentId, textView)
            }
        }
    }

    private fun removeComment(selectedCommentId: Long, textView: TextView) {
        // An id that is not in items returns early, leaving the label and the list unchanged.
        val index = items.indexOfFirst { comment -> comment?.id == selectedCommentId }
        if (index == -1) return
        items[index]?.setHaveOpenedAddComment(false)
        // Resetting the label to reply means the next click goes to addComment rather than closing
        // the box again.
        changeView(textView, R.string.reply, R.drawable.ic_reply, selectedCommentId)
        commentAdapter?.notifyDataSetChanged()
    }
}
