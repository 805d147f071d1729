package sport.sport.ba.ui.comment

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.tokenization.QueryToken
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
import sport.sport.ba.service.comments.CommentsTagService
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.HidingScrollListener
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.getCommentSortModeAndSortColumn
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.ActivitySplash
import sport.sport.ba.ui.sign.ActivitySignIn

/**
 * Activity for comments of a news article. Comments are shown through CommentAdapter and can be
 * base comments or replies. The list can be sorted, refreshed and loaded page by page.
 * A new comment can be added in two ways:
 * - base level comment (comment on news).
 * - reply to comment (every comment and response have possibility to reply)
 * Comments can also be liked, disliked and reported.
 */
class ActivityComments : ActivityBase(), CommentsListener,
        SwipeRefreshLayout.OnRefreshListener, UserTagsListener {

    private var newsid: Int? = null
    private var commentAdapter: CommentAdapter? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var addNewComment: FloatingActionButton? = null
    private var headerNewsTitle: TextView? = null
    private var spinnerLayout: LinearLayout? = null
    private var spinnerSort: Spinner? = null

    /**
     * This is important to get the comments for pagination
     */
    private var commentCountReceivedTotal: Int = 0

    /**
     * Value which will be set only if comment is reply to specific comment.
     * In this case this number represent on which position this reply will appear
     */
    private var positionToAdd: Int? = null


    /**
     * Set from the "isfromcomment" extra; going back then opens the splash screen.
     */
    private var isFromCommentDetails: Boolean = false


    private var commentHelper: CommentHelper? = null

    private var categoryColor: Int? = null

    private var newsTitle: String? = null


    private var items: MutableList<Comment> = ArrayList()

    private var isForRefresh: Boolean = false

    private var lastSortPosition: Int = 0


    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent("Komentari", session)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar?.setTitle(R.string.comments)
        headerNewsTitle = findViewById(R.id.header_news_title)
        spinnerLayout = findViewById(R.id.spinner_layout)
        spinnerSort = findViewById(R.id.spinner_sort)
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_comment)
        swipeRefreshLayout?.setOnRefreshListener(this)
        addNewComment = findViewById(R.id.add_new_comment)

        commentHelper = CommentHelper(this)
        // The spinner and the list are set up before getExtras because it may call getComments,
        // which reads the sort selection and fills the adapter. setHeaderTitle comes after it
        // because it reads categoryColor and newsTitle.
        setSpinner()
        setRecyclerView()
        getExtras()
        checkRegistration()
        setHeaderTitle()

        // The session is created here, before onStart tags the screen event with it.
        session = DotmetricsTrackers.create(this)
    }

    /**
     * When the screen was opened from comment details, going back opens the splash screen,
     * otherwise the screen is finished.
     */
    override fun onBackPressed() {
        // After the default back handling, the splash screen is started with
        // FLAG_ACTIVITY_CLEAR_TOP when the screen came from comment details.
        super.onBackPressed()
        if (isFromCommentDetails) {
            val intent = Intent(this, ActivitySplash::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_comments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_action_filter) {
            // The filter menu item toggles the sort bar between visible and gone.
            spinnerLayout?.visibility = if (spinnerLayout?.visibility == View.VISIBLE)
                View.GONE
            else
                View.VISIBLE
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkRegistration() {
        val notUser= findViewById<TextView>(R.id.not_user)
        // The sign-in hint appears only when no "token" is stored; its click listener is attached
        // either way.
        if (PrefUtils.getStringSP(this, "token") == null) {
            notUser.visibility = View.VISIBLE
        }
        notUser.setOnClickListener {
            startActivity(Intent(this, ActivitySignIn::class.java))
        }
    }

    private fun setHeaderTitle() {
       // Without a category color the header uses a darker shade of colorPrimary.
       val color = categoryColor ?: ContextCompat.getColor(this, R.color.colorPrimary)
        headerNewsTitle?.visibility = if (newsTitle == null) View.GONE else View.VISIBLE
        headerNewsTitle?.setBackgroundColor(AppUtils.darkerColor(color))
        newsTitle?.let { headerNewsTitle?.text = newsTitle }
    }

    private fun setSpinner() {
        val spinnerArray = resources.getStringArray(R.array.sort_option)
        val spinnerArrayAdapter = ArrayAdapter(this, R.layout.spinner_item_red, spinnerArray)
        spinnerSort?.adapter = spinnerArrayAdapter
        spinnerSort?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                // The position already in use returns without reloading. The spinner also reports
                // its initial selection through this callback, so the first load comes from
                // getExtras and is not repeated. Any other choice restarts paging from offset 0
                // and replaces the list.
                if (pos == lastSortPosition) {
                    return
                }
                lastSortPosition = pos
                endlessScrollListener?.reset()
                isForRefresh = true
                commentCountReceivedTotal= 0
                getComments()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    private fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        endlessScrollListener =
                object : EndlessScrollListener(layoutManager, 20) {

                    override fun showReturnToTop() {}

                    override fun hideReturnToTop() {}

                    override fun onLoadMore(current_page: Int) {
                        // More pages are requested only once the adapter holds at least 20 items,
                        // the page size given to the listener.
                        if (current_page > 0 && (commentAdapter?.itemCount ?: 0) > 19) {
                            getComments()
                        }
                    }
                }

        val recyclerView = findViewById<RecyclerView>(R.id.comment_recycler_view)
        commentAdapter = CommentAdapter(this, this@ActivityComments)
        //Set HidingScrollListener for hiding FloatingActionButton on scroll
        recyclerView.setOnScrollListener(HidingScrollListener(addNewComment))
        recyclerView.layoutManager = layoutManager
        // Non-null here because the listener was just assigned above.
        recyclerView.addOnScrollListener(endlessScrollListener!!)

        recyclerView.adapter = commentAdapter
    }

    private fun getExtras() {
        val bundle = intent.extras
        bundle?.let {
            if (bundle.containsKey("categoryColor")) {
                categoryColor = bundle.getInt("categoryColor")
                toolbar?.setBackgroundColor(bundle.getInt("categoryColor"))
                setStatusBarColor(AppUtils.darkerColor(bundle.getInt("categoryColor")))
                addNewComment?.backgroundTintList = ColorStateList.valueOf(bundle.getInt("categoryColor"))
            }
            if (bundle.containsKey("newsId")) {
                newsid = bundle.getInt("newsId")
                getComments()
            }
            if (bundle.containsKey("isfromcomment"))
                isFromCommentDetails = bundle.getBoolean("isfromcomment")
            if (bundle.containsKey("newstitle"))
                newsTitle = bundle.getString("newstitle")
        }
        addNewComment?.setOnClickListener {
            showDialogNewComment()
        }
    }


    /**
     * Generating request to the server and getting comment with list of children for each comment.
     * Also handling params for pagination.
     */
    private fun getComments() {
        // Without a spinner the sort falls back to position 0.
        val sort = getCommentSortModeAndSortColumn(spinnerSort?.selectedItemPosition
                ?: 0)
        val call = service?.getComments(newsid?.toLong(),
                sort.first, sort.second, commentCountReceivedTotal)
        makeRequest(call, null, rs = { onComments(it) })
    }

    override fun onRefresh() {
        endlessScrollListener?.reset()
        commentCountReceivedTotal = 0
        getComments()
    }

    /**
     * Each page is requested from the offset commentCountReceivedTotal, so it grows by the size of
     * every response. Example: pages of 20 and 20 make the next request start at 40. The new page
     * replaces the adapter contents when a swipe refresh is running, the adapter is empty or
     * isForRefresh is set; otherwise a non-empty page is appended.
     */
    private fun onComments(commentList: Array<Comment>) {
        commentCountReceivedTotal += commentList.size
        val newItems = commentHelper?.createListComment(commentList)?.toMutableList()
                ?: ArrayList()
        if (swipeRefreshLayout?.isRefreshing == true ||
                (commentAdapter?.itemCount ?: 0) == 0 || isForRefresh) {
            endlessScrollListener?.reset()
            items = newItems
            commentAdapter?.clearAndAddComments(items)
            swipeRefreshLayout?.isRefreshing = false
            isForRefresh = false
        } else if (commentList.isNotEmpty()) {
            items.addAll(newItems)
            commentAdapter?.addCommentsListToExist(newItems)
        }
    }

    override fun isReplyVisible(): Boolean {
        return true
    }

    override fun onReportSend(commentId: Long?, type: Int, text: String?) {
        val call = service?.reportComment(commentId, CommentReportOut(type, text))
        makeRequest(call, rs = {
            showMessageToast(this@ActivityComments, getString(R.string.successfully_reported))
        })

    }


    /**
     * Replying to a base comment uses its own id as the parent; replying to a reply uses its
     * threadId, so the new reply goes to the same thread.
     */
    override fun onCommentAddedFromList(comment: Comment, text: String, positionToAdd: Int, mentions: List<String>) {
        this.positionToAdd = positionToAdd
        addComment(comment.articleId,
                if (comment.commentType == CommentType.COMMENT)
                    comment.id?.toInt()
                else comment.threadId?.toInt(),
                text, mentions)
    }

    private fun addComment(articleId: Long?, parentId: Int?, text: String, mentions: List<String>) {
        val call = service?.addComment(articleId,
                CommentOut(parentId, text, mentions))
        makeRequest(call, rs = { onComment(it) })

    }


    /**
     * A reply (positionToAdd set) is inserted locally at that position with zeroed counts. A base
     * comment instead reloads the list, and isForRefresh makes that response replace the adapter
     * contents rather than append to them.
     */
    private fun onComment(comment: Comment?) {
        if (positionToAdd != null) {
            comment?.commentType = CommentType.SUB_COMMENT
            comment?.likes = 0L
            comment?.dislikes = 0L
            commentAdapter?.addCommentFromResponse(comment, positionToAdd ?: 0)
        } else if (newsid != null) {
            endlessScrollListener?.reset()
            commentCountReceivedTotal = 0
            getComments()
            isForRefresh = true
        }
    }

    private fun showDialogNewComment() {
        if (!AppUtils.isUserLogged(this)) {
            AppUtils.showDialogNeedLogin(this@ActivityComments)
            return
        }
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_new_comment)
        val counterNew = dialog.findViewById<TextView>(R.id.counter_new)
        val address = dialog.findViewById<RichEditorViewEditable>(R.id.address)
        val tagService = CommentsTagService(address, counterNew, this)
        val commentTagService = tagService.bind()
        val addCommentLayout = dialog.findViewById<LinearLayout>(R.id.add_comment)

        // The remaining-character counter starts at 1500.
        counterNew.text = AppUtils.concatenateStringXML(this@ActivityComments, R.string.remaining_char, "1500")

        addCommentLayout.setOnClickListener {
            val text = commentTagService?.getmMentionsEditText()?.text.toString()
            var textNew = text
            if (text.isNotEmpty()) {
                // Clearing positionToAdd makes onComment treat the result as a base comment and
                // reload the list instead of inserting a reply.
                positionToAdd = null
                // Each mention gets an "@" prefix at its own place. The mentions list sent
                // alongside uses the partial display form.
                textNew = commentTagService?.withMentionPrefixes(textNew) ?: textNew
                val mentions = (commentTagService?.mentionSpans ?: emptyList()).map {
                    it.mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL)
                }
                // Parent id 0 marks a comment on the news itself rather than a reply.
                addComment(newsid?.toLong(), 0, textNew, mentions)
                dialog.dismiss()
            } else commentTagService?.getmMentionsEditText()?.error = getString(R.string.required)
        }
        dialog.show()
    }

    override fun getUsers(queryToken: QueryToken, listener: RichEditorViewEditable, bucket: String) {
        // A lookup runs only for tokens that start with "@" and have at least three characters
        // after it. Example: "@ana" is looked up, "@an" is not. substring(1) drops the "@" before
        // the request.
        if (!queryToken.tokenString.startsWith("@") || queryToken.tokenString.length <= 3) return

        // At most three mentions per comment; further suggestions are not fetched.
        if ((listener?.mentionSpans?.size ?: 0) >= 3) return

        val call = service?.getUsersForTag(queryToken.tokenString.substring(1))

        makeRequest(call, rs = {
            listener?.onReceiveSuggestionsResult(SuggestionsResult(queryToken, it), bucket)
        })
    }


    /**
     * When comment like or dislike is chosen it will send:
     * - status of comment (like/dislike)
     * - comment id
     * - upvote 1 for a like and downvote 1 for a dislike of a comment voted on before,
     *   otherwise null.
     *
     * After the response the comment with the given id gets likedFromUser set, its like/dislike
     * counts are updated (never below zero) and the like is saved to or updated in the local storage.
     */
    override fun onCommentLikedDisliked(commentLike: CommentLike?, isLikedBefore: Boolean, commentId: Long) {
        commentLike ?: return
        // a vote on a comment voted on before sends 1 in its own field, otherwise nothing is sent
        val call = service?.likeDislikeComment(
                if (commentLike.isLiked) "like" else "dislike",
                commentLike.commentId,
                CommentLikeDislikeOut((if (!commentLike.isLiked && isLikedBefore) 1 else null), commentLike.isLiked.let { if (commentLike.isLiked && isLikedBefore) 1 else null }))

        makeRequest(call, rs = {
            val comment = items.find { it.id == commentId } ?: return@makeRequest
            comment.likedFromUser = commentLike.isLiked
            val dataSource = DatabaseSqlStorage(this@ActivityComments)
            val like = dataSource.getCommentLike(commentLike.commentId)
            if (like != null) {
                // A stored local like means the vote is being switched, so one count goes up and
                // the other goes down. Example: likes 5 and dislikes 2 become 4 and 3 on a
                // dislike. Without a stored like only the chosen count grows. The counts are
                // assumed non-null here.
                comment.likes = if (commentLike.isLiked) comment.likes!! + 1 else comment.likes!! - 1
                comment.dislikes = if (commentLike.isLiked) comment.dislikes!! - 1 else comment.dislikes!! + 1
                dataSource.updateCommentsLike(CommentLike(commentLike.commentId, commentLike.isLiked))
            } else {
                if (commentLike.isLiked)
                    comment.likes = comment.likes!! + 1
                else
                    comment.dislikes = comment.dislikes!! + 1
                dataSource.addCommentLike(CommentLike(commentLike.commentId, commentLike.isLiked))
            }
            if (comment.likes!! < 0)
                comment.likes = 0
            if (comment.dislikes!! < 0)
                comment.dislikes = 0

            commentAdapter?.notifyDataSetChanged()

        })
    }

    /**
     * Opens or closes the item for adding a reply below the comment with the given id.
     */
    override fun addComment(id: Long, textView: TextView) {
        if (!AppUtils.isUserLogged(this)) {
            AppUtils.showDialogNeedLogin(this@ActivityComments)
            return
        }
        val comment = items.find { it.id == id }
        val idPosition = items.indexOfFirst { it.id == comment?.id }
        if (comment?.isHaveOpenedAddComment == true) {
            comment.isHaveOpenedAddComment = false
            changeView(textView, R.string.reply, R.drawable.ic_reply, comment.id)
            //remove the reply item placed below the comment
            val size = idPosition + 1
            items.removeAt(size)
            commentAdapter?.remove(size)
            return
        } else comment?.isHaveOpenedAddComment = true
        val commentAdd = Comment()
        commentAdd.commentType = CommentType.ADD_COMMENT
        commentAdd.threadId = comment?.id
        changeView(textView, R.string.close, R.drawable.ic_close, comment?.id)
        //add item for writing the reply, placed under comment to which is reply
        val size = idPosition + 1
        items.add(size, commentAdd)
        commentAdapter?.addCommentToList(commentAdd, size)


    }

    override fun changeView(textView: TextView, text: Int, icon: Int, selectedCommentId: Long?) {
        // Nothing changes when no comment id is given.
        selectedCommentId ?: return
        textView.text = getString(text)
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }


    override val layoutResId get() = R.layout.activity_comments

}
