/*
 * Shows one comment thread in a list, loaded for the comment id in the intent extras, and lets the
 * user reply, report, like or dislike, and tag users while typing. onCreate reads the ids and must
 * call initAdapter before getCommentDetails, so the fetched list has an adapter to fill. The
 * activity keeps its own items list and mirrors reply-form insertions into the adapter at the same
 * index. Vote results are written into the matching item and the local database before the adapter
 * redraws. positionToAdd carries the insertion index from onCommentAddedFromList to the
 * asynchronous onComment callback.
 */
package sport.sport.ba.ui.comment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.tokenization.QueryToken

import java.io.Serializable

import sport.sport.ba.R
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.comment.CommentLike
import sport.sport.ba.model.data.comment.CommentType
import sport.sport.ba.model.out.CommentLikeDislikeOut
import sport.sport.ba.model.out.CommentOut
import sport.sport.ba.model.out.CommentReportOut
import sport.sport.ba.service.CommentHelper
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.adapters.CommentAdapter
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.ActivityBase

class ActivityCommentsDetails : ActivityBase(), CommentsListener, UserTagsListener {

    override val layoutResId: Int = R.layout.activity_toolbar_recycler

    private var items: MutableList<Comment> = mutableListOf()
    /**
     * Set by onCommentAddedFromList and read when the add-comment response arrives; while it is
     * null, onComment drops the response.
     */
    private var positionToAdd: Int? = null
    private var articleId: Int? = null

    private var commentAdapter: CommentAdapter? = null
    private var commentHelper: CommentHelper? = null

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    private var commentId: Long? = null
    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent("Komentari", this.session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = DotmetricsTrackers.create(this)

        toolbar?.title = getString(R.string.comment)
        recyclerView = findViewById(R.id.recycler_view)
        progressBar = findViewById(R.id.progressBarContent)

        // Bundle.getLong returns 0 for a missing key, so commentId is null only when the intent
        // has no extras at all.
        commentId = intent.extras?.getLong("commentid")
        articleId = intent.extras?.getInt("newsId")
        commentHelper = CommentHelper(this)

        // With no id there is nothing to load, so a generic toast is shown. No adapter is created,
        // so later adapter calls do nothing through the safe calls.
        if (commentId == null) {
            showMessageToast(this, null, true)
            progressBar?.visibility = View.GONE
        } else {
            initAdapter()
            getCommentDetails()
        }
    }

    private fun initAdapter() {
        commentAdapter = CommentAdapter(this, this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = commentAdapter
    }

    private fun getCommentDetails() {
        makeRequest(service?.getCommentDetails(commentId),
        progressBar) {
            // If the helper yields null, an empty list is used, so the adapter is simply cleared.
            items  = commentHelper?.createListComment(it)?.toMutableList() ?: mutableListOf()
            commentAdapter?.clearAndAddComments(items)
        }
    }

    override fun onReportSend(commentId: Long?, type: Int, text: String?) {
        makeRequest(service?.reportComment(commentId, CommentReportOut(type = type, text = text)), progressBar) {
            showMessageToast(this, getString(R.string.successfully_reported))
        }
    }

    override fun onCommentAddedFromList(comment: Comment, text: String, positionToAdd: Int, mentions: List<String>) {
        this.positionToAdd = positionToAdd

        // A reply to a top-level comment uses that comment's id as the thread. A reply to anything
        // else reuses that row's threadId.
        addComment(comment.articleId, if (comment.commentType == CommentType.COMMENT)comment.id?.toInt()
        else comment.threadId?.toInt(),
        text, mentions)
    }

    private fun addComment(articleId: Long?, id: Int?, text: String, mentions: List<String>) {
        makeRequest(service?.addComment(articleId = articleId,
        commentOut = CommentOut(
        text = text,
        threadId = id,
        mentions = mentions
        ) ), progressBar) {
            onComment(comment = it)
        }
    }

    private fun onComment(comment: Comment?) {
        // Without a recorded position there is nowhere to insert the new comment.
        positionToAdd ?: return
        // The server's comment is shown as a sub-comment with both counters at zero.
        comment?.commentType = CommentType.SUB_COMMENT
        comment?.likes = 0L
        comment?.dislikes = 0L
        commentAdapter?.addCommentFromResponse(comment, positionToAdd ?: 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reopens the article's comment list with the isfromcomment flag, then closes this screen.
        // The cast to Serializable? makes putExtra pick the Serializable overload for the nullable
        // Int.
        startActivity(Intent(this, ActivityComments::class.java).apply {
            putExtra("newsId", articleId as Serializable?)
            putExtra("isfromcomment", true)

        })
        finish()
    }

    override fun getUsers(queryToken: QueryToken, listener: RichEditorViewEditable, bucket: String) {
        // Only "@" tokens longer than three characters are looked up. For example, "@abc" (4
        // characters) triggers a request, but "@ab" does not.
        if (queryToken.tokenString.startsWith("@") && queryToken.tokenString.length > 3) {
            val mentionsCount = listener?.mentionSpans?.size ?: 0

            // Once the editor holds three mentions, no further suggestions are requested.
            if (mentionsCount < 3) {
                makeRequest(
                        service?.getUsersForTag(string = queryToken.tokenString.substring(1))
                ) {
                    listener?.onReceiveSuggestionsResult(SuggestionsResult(queryToken, it), bucket)
                }
            }
        }
    }

    override fun onCommentLikedDisliked(commentLike: CommentLike?, isLikedBefore: Boolean, commentId: Long) {
        if (commentLike == null) {
            return
        }

        // The path segment is "like" or "dislike" from isLiked. Upvote or downvote is sent as 1
        // only when isLikedBefore is true, otherwise both are null. For example, isLiked=true and
        // isLikedBefore=true sends upvote=1, downvote=null.
        makeRequest(service?.likeDislikeComment(
        like_dislike = if (commentLike.isLiked) "like" else "dislike",
        commentId = commentLike.commentId,
        commentOut = CommentLikeDislikeOut(upvote = if (commentLike.isLiked && isLikedBefore) 1 else null,
        downvote = if (!commentLike.isLiked && isLikedBefore) 1 else null))) {
            // Only a comment with this id in items gets its counters and stored vote updated.
            items.find { it.id == commentId }?.let { comment ->
                comment.likedFromUser = commentLike.isLiked

                val dbHelper = DatabaseSqlStorage(this)

                val dbCommentLike = dbHelper.getCommentLike(commentLike.commentId)

                // A stored vote exists, so the previous vote moves to the other counter
                if (dbCommentLike != null) {
                    // Example: likes 5 and dislikes 2, switched to like, become 6 and 1.
                    comment.likes = if (commentLike.isLiked) comment.likes!! + 1 else comment.likes!! - 1
                    comment.dislikes = if (commentLike.isLiked) comment.dislikes!! - 1 else comment.dislikes!! + 1
                    dbHelper.updateCommentsLike(CommentLike(commentLike.commentId, commentLike.isLiked))
                } else {
                    // With no stored vote, only the chosen counter grows and the vote is recorded.
                    if (commentLike.isLiked) comment.likes = comment.likes!! + 1 else comment.dislikes = comment.dislikes!! + 1
                    dbHelper.addCommentLike(CommentLike(commentLike.commentId, commentLike.isLiked))
                }

                // Moving a vote can push a counter below zero, so both are clamped at 0.
                if (comment.likes!! < 0)
                    comment.likes = 0

                if (comment.dislikes!! < 0)
                    comment.dislikes = 0

                commentAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens an inline reply form under the selected comment. Guests get the login dialog instead.
     */
    override fun addComment(id: Long, textView: TextView) {
        if (!AppUtils.isUserLogged(this)) {
            AppUtils.showDialogNeedLogin(this)
            return
        }
        val selectedComment = items.find { it.id == id }
        // If no comment matches, position is -1 and the form row is inserted at index 0.
        val position = items.indexOfFirst { it.id == selectedComment?.id }

        selectedComment?.isHaveOpenedAddComment = true
        val commentForReply = Comment().apply {
            commentType = CommentType.ADD_COMMENT
            threadId = selectedComment?.id
        }

        // The button becomes "close", and its click now runs removeComment.
        changeView(textView, R.string.close, R.drawable.ic_close, selectedComment?.id)
        items.add(position + 1, commentForReply)
        commentAdapter?.addCommentToList(commentForReply, position + 1)
    }

    /**
     * Closes the reply form by clearing the comment's open flag and restoring the reply button,
     * then redraws the whole list.
     */
    private fun removeComment(selectedCommentId: Long, textView: TextView) {
        val position = items.indexOfFirst { it.id == selectedCommentId }

        if (position == -1)
            return

        items[position].isHaveOpenedAddComment = false
        changeView(textView, R.string.reply, R.drawable.ic_reply, selectedCommentId)
        commentAdapter?.notifyDataSetChanged()
    }

    /**
     * Reply controls are always shown on this screen.
     */
    override fun isReplyVisible() = true

    override fun changeView(textView: TextView, text: Int, icon: Int, selectedCommentId: Long?) {
        if (selectedCommentId == null)
            return
        textView.text = getString(text)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        // The click action follows the label just set: "close" removes the form, and any other
        // label opens it again.
        textView.setOnClickListener {
            if (text != R.string.close) {
                addComment(selectedCommentId, textView)
            } else {
                removeComment(selectedCommentId, textView)
            }
        }
    }
}
