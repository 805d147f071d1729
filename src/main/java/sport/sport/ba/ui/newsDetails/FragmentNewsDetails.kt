/*
 * Shows one news article as a vertical stack of rows inside a LinearLayout. Each row is described
 * by a NewsDetailController and turned into a view by findViewHolder. On start, initView reads the
 * arguments and builds the Taboola unit. It then loads the comments when the article has any, and
 * showNews asks NewsDetailsService for the row list and inflates it. Afterwards, comment likes,
 * replies, new comments and live-article updates edit the rows in place. They do this through two
 * helpers that keep the items list and the scroll view's children at matching indices. While the
 * fragment is resumed, a Handler re-fetches live articles on a fixed period.
 */
package sport.sport.ba.ui.newsDetails

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.get

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.taboola.android.TBLClassicPage
import com.taboola.android.TBLClassicUnit
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener

import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.model.data.TagData
import sport.sport.ba.model.data.comment.Comment
import sport.sport.ba.model.data.comment.CommentLike
import sport.sport.ba.model.data.comment.CommentType
import sport.sport.ba.model.out.CommentLikeDislikeOut
import sport.sport.ba.model.out.CommentOut
import sport.sport.ba.model.out.CommentReportOut
import sport.sport.ba.service.CommentHelper
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.ads.AdsProvider
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.listeners.AdapterNewsCommentListener
import sport.sport.ba.service.listeners.AdapterNewsListener
import sport.sport.ba.service.listeners.PhotoViewListener
import sport.sport.ba.service.listeners.UserTagsListener
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.getCommentSortModeAndSortColumn
import sport.sport.ba.service.utils.startByTag
import sport.sport.ba.service.viewholders.HeadlineHeaderVH
import sport.sport.ba.service.viewholders.comment.ItemCommentViewHolder
import sport.sport.ba.service.viewholders.news.AdsViewHolder
import sport.sport.ba.service.viewholders.news.ReleatedSmallNewsHolder
import sport.sport.ba.service.viewholders.news.TagViewHolder
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.comment.CommentsListener
import sport.sport.ba.ui.features.ActivityPhotoViewPager
import sport.sport.ba.ui.features.ActivityPhotos
import sport.sport.ba.ui.newsDetails.service.NewsDetailController
import sport.sport.ba.ui.newsDetails.service.NewsDetailViewType
import sport.sport.ba.ui.newsDetails.service.NewsDetailsService
import sport.sport.ba.ui.newsDetails.view_holders.AddNewCommentVH
import sport.sport.ba.ui.newsDetails.view_holders.CommentShowAllVH
import sport.sport.ba.ui.newsDetails.view_holders.FooterVH
import sport.sport.ba.ui.newsDetails.view_holders.ILiveArticles
import sport.sport.ba.ui.newsDetails.view_holders.LiveArticleVH
import sport.sport.ba.ui.newsDetails.view_holders.NewSubCommentVh
import sport.sport.ba.ui.newsDetails.view_holders.NewsIntroVH
import sport.sport.ba.ui.newsDetails.view_holders.NewsPhotoVH
import sport.sport.ba.ui.newsDetails.view_holders.NewsSmallDescriptionVH
import sport.sport.ba.ui.newsDetails.view_holders.NextPreviousVH
import sport.sport.ba.ui.newsDetails.view_holders.PortalsVH
import sport.sport.ba.ui.newsDetails.view_holders.ShowAllLiveArticlesVH
import sport.sport.ba.ui.newsDetails.view_holders.TaboolaVH
import sport.sport.ba.ui.newsDetails.view_holders.WebViewVH
import sport.sport.ba.ui.poll.FragmentPoll

class FragmentNewsDetails : FragmentBase(), AdapterNewsListener, AdapterNewsCommentListener, CommentsListener,
        PhotoViewListener, UserTagsListener, ILiveArticles {

    /**
     * Built by initTaboola and handed to TaboolaVH when a TABOOLA row is bound; stays null when no
     * context was available.
     */
    private var taboolaClassicUnit: TBLClassicUnit? = null
    private var commentHelper: CommentHelper? = null
    private var progressBar: ProgressBar? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Set only when the host activity is an ActivityReadNews; needed for the wide-image transition
     * in onNewsSelected and for the snackbar action in openNews.
     */
    private var activityReadNews: ActivityReadNews? = null
    /**
     * Created in showNews only when mNews is non-null. onResume uses its presence as the sign that
     * rows exist and the refresh loop may start.
     */
    private var newsDetailsService: NewsDetailsService? = null
    /**
     * Where addCommentFromResponse inserts the next posted comment. Null means a top-level
     * comment. An index means a reply placed where its input row sits. It is set before the
     * request and read in its success callback.
     */
    private var positionToAdd: Int? = null
    /**
     * Taken from the arguments and used as the target of addComment; comment loading,
     * next/previous and live refresh use mNews.id instead.
     */
    private var newsId = 0
    private var scrollView: LinearLayout? = null
    private var mCategoryColor = 0
    private var mNews: News? = null

    /**
     * Mirrors scrollView's children, so items[i] is the controller of child i. Every insert and
     * removal goes through removeItemAndRemoveFromScrollView and addItemAndInflateInsideScroll. A
     * change to only one side would make later index lookups point at the wrong view.
     */
    private val items: MutableList<NewsDetailController> = mutableListOf()

    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment;
     * updateTimeTask re-runs the live refresh, which reschedules itself.
     */
    private val handlerRefreshScores = Handler()
    private val updateTimeTask = Runnable {
        refreshNewsWhenIsLiveArticle()
    }

    /**
     * A single Taboola page for this fragment instance, from which initTaboola builds the
     * below-article unit.
     */
    private var tblClassicPage: TBLClassicPage = Taboola.getClassicPage(
            "https://play.google.com/store/apps/details?id=sport.sport.ba", "article"
    )

    override val layoutResId: Int = R.layout.fragment_read_news_layout

    /**
     * Arguments are read before anything is built. The Taboola unit must exist before initNews,
     * because rows bound later read taboolaClassicUnit. The interstitial is requested only when
     * savedInstanceState is null, so recreation does not show it again.
     */
    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        activityReadNews = activity as? ActivityReadNews
        commentHelper = CommentHelper(context)
        getExtras()
        progressBar = contentView.findViewById(R.id.progressBar)
        coordinatorLayout = contentView.findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout
        scrollView = contentView.findViewById(R.id.scroll_view)
        // Without a context, neither the Taboola unit nor the rows are created and the layout
        // keeps its initial state.
        if (context == null) return
        initTaboola()
        initNews()
        if (savedInstanceState == null) addFullScreenAds()
    }

    private fun initTaboola() {
        if (context == null) return
        // Builds the unit with a listener that overrides nothing, so Taboola callbacks are ignored
        // here.
        taboolaClassicUnit = tblClassicPage.build(
            context, "Mobile Below Article", "sponsored-stream-mobile",
            2,
            object : TBLClassicListener() {}
        )
    }

    private fun initNews() {
        // A null article or a comment count of zero skips the network call and builds the rows
        // with no comments.
        if ((mNews?.comments_count ?: 0) > 0)
            getComments()
        else
            showNews(emptyList())
    }

    private fun getComments() {
        // Sort mode and column come from the shared helper for option 0; the response array is
        // converted to a list and passed to showNews.
        val (sortMode, sortColumn) = getCommentSortModeAndSortColumn(0)
        val request = getService()?.getComments(
                mNews?.id?.toLong(), sortMode, sortColumn, 0
        )
        makeRequest(request, progressBar) { response ->
            showNews(response.toList())
        }
    }

    private fun getExtras() {
        val bundle = arguments
        // Arguments lacking "newsId" leave mNews null, newsId 0 and the color 0, which later makes
        // showNews build no rows; the keys match those written by newInstance.
        if (bundle != null && bundle.containsKey("newsId")) {
            mNews = bundle.getParcelable("news")
            newsId = bundle.getInt("newsId")
            mCategoryColor = bundle.getInt("categoryColor")
        }
    }

    private fun addFullScreenAds() {
        // Requests a full-screen interstitial for this screen through AdsProvider.
        AdsProvider.createInterstitialAd(
                context,
                activity,
                AdsType.SS_ANDROID_NASLOVNICA_TAKEOVER
        )
    }

    /**
     * The shared-element transition animates the fragment's root view under the name
     * "tImageGalleryHolder", not the tapped view v. The gallery opens at the given position.
     */
    override fun startPhotoViews(v: View, position: Int) {
        if (activity == null || context == null) return
        val intent = Intent(context, ActivityPhotoViewPager::class.java)
        intent.putExtra("extrasPosition", position)
        intent.putParcelableArrayListExtra("extrasPhotoList", mNews?.gallery_photos)
        activity?.let {
            val p1 = androidx.core.util.Pair.create(view, "tImageGalleryHolder")
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                it, p1
            )
            ActivityCompat.startActivity(it, intent, compat.toBundle())
        }
    }

    /**
     * Opens the photo grid with the article's gallery and its category color.
     */
    override fun startActivityPhotos() {
        if (context == null) return
        val intent = Intent(context, ActivityPhotos::class.java)
        intent.putParcelableArrayListExtra("extrasPhotoList", mNews?.gallery_photos)
        intent.putExtra("extrasColor", mCategoryColor)
        context?.startActivity(intent)
    }

    /**
     * Shows the content and hides the spinner before any row exists. The comments are turned into
     * row controllers by commentHelper, and NewsDetailsService merges them into the full list.
     * populateViews then inflates that list, and the first live refresh starts. With a null mNews
     * the service is null and no rows are added.
     */
    private fun showNews(comments: List<Comment?>) {
        coordinatorLayout?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE

        newsDetailsService = mNews?.let {
            NewsDetailsService(
                itemNews = it,
                categoryColor = mCategoryColor,
                mActivity = activity
            )
        }
        // If commentHelper is null the service gets an empty comment list rather than being
        // skipped.
        newsDetailsService?.initList(commentHelper?.createListComment(comments.toTypedArray()) ?: emptyList())
        newsDetailsService?.list?.let { populateViews(it) }
        refreshNewsWhenIsLiveArticle()
    }

    /**
     * A wide image uses a shared-element transition from the row's image view named
     * "tImageHolder". This path needs activityReadNews to be set; otherwise the activity starts
     * without animation.
     */
    override fun onNewsSelected(view: View, itemNews: News, isWideImage: Boolean) {
        if (context == null) return
        val intent = Intent(context, ActivityReadNews::class.java)
        intent.putExtra("newsId", itemNews.id)
        intent.putExtra("categoryColor", mCategoryColor)
        if (isWideImage && activityReadNews != null) {
            val image = view.findViewById<View>(R.id.image) as ImageView
            val p1 = androidx.core.util.Pair.create(image as View, "tImageHolder")
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activityReadNews!!, p1
            )
            context?.let { ActivityCompat.startActivity(it, intent, compat.toBundle()) }
        } else {
            startActivity(intent)
        }
    }

    override fun onTagSelected(itemTag: TagData) {
        context?.startByTag(itemTag.tag, itemTag.tagSource, mCategoryColor)
    }

    /**
     * The request's direction string depends on isPrevious and uses the current article's id and
     * category; the returned articleId is handed to openNews.
     */
    override fun anotherNews(isPrevious: Boolean) {
        val request = getService()?.getPreviousOrNextNews(
                if (isPrevious) "prethodna" else "naredna", mNews?.id, mNews?.categoryId
        )
        makeRequest(request, progressBar) { response ->
            openNews(response?.articleId)
        }
    }

    private fun openNews(newsId: Int?) {
        // A null or -1 id means there is no further article, so a snackbar is shown instead. Its
        // action passes that same value on to the activity.
        if (newsId == null || newsId == -1)
            showSnackBarMessage(getString(R.string.news__no_more)) {
                activityReadNews?.getNews(newsId)
            }
        else {
            val intent = Intent(context, ActivityReadNews::class.java)
            intent.putExtra("newsId", newsId)
            intent.putExtra("categoryColor", mCategoryColor)
            startActivity(intent)
        }
    }

    /**
     * Clearing positionToAdd makes the response land as a top-level comment under the comment
     * header; 0 is sent as the parent id.
     */
    override fun onCommentAdded(newsId: Int, comment: String, mentions: List<String>) {
        positionToAdd = null
        addComment(0, comment, mentions)
    }

    /**
     * Only a non-null like event is sent. upvote or downvote is 1 only when the user voted before,
     * and the value depends on whether this vote is a like.
     */
    override fun onCommentLikedDisliked(commentLike: CommentLike?, isLikedBefore: Boolean, commentId: Long) {
        if (commentLike == null) return

        val request = getService()?.likeDislikeComment(
            like_dislike = if (commentLike.isLiked) "like" else "dislike",
            commentId = commentLike.commentId,
            commentOut = CommentLikeDislikeOut(
                upvote = if (commentLike.isLiked && isLikedBefore) 1 else null,
                downvote = if (!commentLike.isLiked && isLikedBefore) 1 else null
            )
        )
        // On success the local counts are adjusted without reloading. If the local database
        // already holds a vote for this comment, one count moves from the other side. For example,
        // likes 5 and dislikes 2 with a stored dislike, now liked, become 6 and 1. Otherwise only
        // the chosen side grows by one and the vote is stored.
        makeRequest(request) {
            val comment = items.firstOrNull { it.comment?.id == commentId }?.comment ?: return@makeRequest
            comment.likedFromUser = commentLike.isLiked
            val databaseSqlStorage = DatabaseSqlStorage(context)
            if (databaseSqlStorage.getCommentLike(commentLike.commentId) != null) {
                comment.likes = if (commentLike.isLiked) comment.likes!! + 1 else comment.likes!! - 1
                comment.dislikes = if (commentLike.isLiked) comment.dislikes!! - 1 else comment.dislikes!! + 1
                databaseSqlStorage.updateCommentsLike(CommentLike(commentLike.commentId, commentLike.isLiked))
            } else {
                if (commentLike.isLiked)
                    comment.likes = comment.likes!! + 1
                else
                    comment.dislikes = comment.dislikes!! + 1
                databaseSqlStorage.addCommentLike(CommentLike(commentLike.commentId, commentLike.isLiked))
            }
            // Moving a count can take the other side below zero when it was already 0, so both
            // counts are floored at 0.
            if (comment.likes!! < 0) comment.likes = 0
            if (comment.dislikes!! < 0) comment.dislikes = 0

            // The row is removed and inserted again at the same index so its view is re-inflated
            // with the new counts and liked state.
            val indexOfComment = items.indexOfFirst { it.comment?.id == commentId }
            if (indexOfComment == -1) return@makeRequest

            val itemComment = items[indexOfComment]

            removeItemAndRemoveFromScrollView(indexOfComment)
            addItemAndInflateInsideScroll(itemComment, indexOfComment)
        }
    }

    /**
     * Sends the report type and text for the comment and confirms with a snackbar once the request
     * succeeds.
     */
    override fun onReportSend(commentId: Long?, type: Int, text: String?) {
        val request = getService()?.reportComment(commentId, CommentReportOut(type, text))
        makeRequest(request, progressBar) {
            showSnackBarMessage(getString(R.string.successfully_reported)) {}
        }
    }

    override fun onCommentAddedFromList(comment: Comment, text: String, positionToAdd: Int, mentions: List<String>) {
        AppUtils.hideKeyboard(activity)
        // The reply input sits directly below its parent, so its current index is looked up here.
        val parentIndex = items.indexOfFirst { it.comment?.id == comment.threadId }
        this.positionToAdd = if (parentIndex == -1) positionToAdd else parentIndex + 1
        // The parent id is masked to its low 32 bits before the Int conversion. For example,
        // 0x100000001 becomes 1.
        addComment(comment.threadId?.and(0xFFFFFFFF)?.toInt(), text, mentions)
    }

    /**
     * The insert position is not passed along. The callback reads the positionToAdd field when the
     * response arrives, so it uses whatever value the caller last stored.
     */
    private fun addComment(id: Int?, text: String, mentions: List<String>) {
        val request = getService()?.addComment(newsId.toLong(), CommentOut(id, text, mentions))
        makeRequest(request, progressBar) {
            AppUtils.hideKeyboard(activity)
            addCommentFromResponse(it, positionToAdd)
        }
    }

    override fun getUsers(queryToken: QueryToken, listener: RichEditorViewEditable, bucket: String) {
        // A lookup runs only for tokens that start with "@" and are longer than 3 characters, and
        // only while fewer than 3 mentions exist. "@abc" queries "abc", while "@ab" sends nothing.
        // A null user list yields empty suggestions.
        if (queryToken.tokenString.startsWith("@") && queryToken.tokenString.length > 3 && (listener?.mentionSpans?.size
                ?: 0) < 3) {
            val request = getService()?.getUsersForTag(queryToken.tokenString.substring(1))
            makeRequest(request) { users ->
                listener?.onReceiveSuggestionsResult(SuggestionsResult(queryToken, users ?: emptyList()), bucket)
            }
        }
    }

    /**
     * Meant for the initial build while items is empty, so each controller's index in list matches
     * its child index in scrollView.
     */
    private fun populateViews(list: List<NewsDetailController>) {
        items.addAll(list)
        list.forEachIndexed { index, item ->
            scrollView?.addView(findViewHolder(item, index))
        }
    }

    private fun findViewHolder(item: NewsDetailController, position: Int): View {
        // The layout is inflated against scrollView only for its layout params and is not
        // attached. The caller decides where the returned view goes.
        val view = layoutInflater.inflate(item.type.layout, scrollView, false)

        return when (item.type) {
            NewsDetailViewType.INTRO -> {
                val viewHolder = NewsIntroVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.SMALL_DESCRIPTION_VIEW -> {
                val viewHolder = NewsSmallDescriptionVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.PHOTO -> {
                val viewHolder = NewsPhotoVH(view, this)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.WEB_VIEW -> {
                val viewHolder = WebViewVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.POLL -> {
                // A poll row without a pollId still returns an empty View, so the row count stays
                // equal to the item count.
                val pollId = item.pollId ?: return View(requireContext())
                // The FrameLayout gets a fixed id so the poll fragment can be placed into it. The
                // transaction is committed asynchronously and tolerates saved state. The container
                // is therefore in the scroll view by the time the fragment manager looks it up.
                val fragmentContainer = FrameLayout(requireContext()).apply {
                    id = R.id.container_poll_fragment
                    layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                }
                parentFragmentManager.beginTransaction()
                    .replace(fragmentContainer.id, FragmentPoll.newInstance(pollId))
                    .commitAllowingStateLoss()

                fragmentContainer
            }
            NewsDetailViewType.LIVE_ARTICLE -> {
                val viewHolder = LiveArticleVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.PORTALS -> {
                val viewHolder = PortalsVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.ADS -> {
                // The inflated layout is not used here; the holder wraps a freshly created ad view
                // and falls back to ANDROID_TEXT_VIJESTI when the controller has no ad type.
                val viewHolder = AdsViewHolder(
                    adView = AdManagerAdView(requireContext()),
                    adsType = item.adsType ?: AdsType.ANDROID_TEXT_VIJESTI,
                    isListView = true
                )
                viewHolder.itemView
            }
            NewsDetailViewType.NEXT_PREVIOUS -> {
                val viewHolder = NextPreviousVH(view, this)
                viewHolder.bind(item).itemView
            }
            // All three header types share one holder that only shows the controller's title.
            NewsDetailViewType.RELATED_ARTICLES_HEADER,
            NewsDetailViewType.TAG_HEADER,
            NewsDetailViewType.COMMENT_HEADER -> {
                val viewHolder = HeadlineHeaderVH(view)
                viewHolder.bind(item.title).itemView
            }
            NewsDetailViewType.TAG_ITEM -> {
                val viewHolder = TagViewHolder(view, this)
                viewHolder.bind(item.tag, false).itemView
            }
            NewsDetailViewType.RELATED_ARTICLES_ITEM -> {
                // A missing category color falls back to 0, and the per-item header is hidden.
                val viewHolder = ReleatedSmallNewsHolder(view, this, item.categoryColor ?: 0)
                viewHolder.bind(item.relatedArticle)
                viewHolder.setHeaderVisibility(false)
                viewHolder.itemView
            }
            NewsDetailViewType.TABOOLA -> {
                val viewHolder = TaboolaVH(view)
                viewHolder.bind(taboolaClassicUnit).itemView
            }
            NewsDetailViewType.FOOTER -> {
                val viewHolder = FooterVH(view)
                viewHolder.itemView
            }
            NewsDetailViewType.COMMENT_ITEM -> {
                val viewHolder = ItemCommentViewHolder(view)
                viewHolder.bind(item.comment, this).itemView
            }
            NewsDetailViewType.COMMENT_SUB_NEW -> {
                // The row's position is passed to the holder. It comes from populateViews' index
                // or from the insert position.
                val viewHolder = NewSubCommentVh(
                    itemView = view,
                    commentsListener = this,
                    listener = this,
                    categoryColor = item.categoryColor
                )
                viewHolder.bind(item.comment, position).itemView
            }
            NewsDetailViewType.COMMENT_SHOW_ALL -> {
                val viewHolder = CommentShowAllVH(view)
                viewHolder.bind(item).itemView
            }
            NewsDetailViewType.COMMENT_ADD_NEW -> {
                val viewHolder = AddNewCommentVH(view, this, this)
                viewHolder.bindComment(item).itemView
            }
            NewsDetailViewType.LIVE_SHOW_ALL -> {
                val viewHolder = ShowAllLiveArticlesVH(view, this)
                viewHolder.bind(item.liveArticlesSize).itemView
            }
        }
    }

    /**
     * Removes the controller and the view at the same index, keeping the two lists aligned.
     */
    private fun removeItemAndRemoveFromScrollView(index: Int) {
        items.removeAt(index)
        scrollView?.removeViewAt(index)
    }

    /**
     * Inserts the controller and its new view at the same index; position must lie between 0 and
     * the current size.
     */
    private fun addItemAndInflateInsideScroll(item: NewsDetailController, position: Int) {
        items.add(position, item)
        scrollView?.addView(findViewHolder(item, position), position)
    }

    /**
     * The live articles already shown are passed to the service, which returns controllers for the
     * hidden ones. They replace the LIVE_SHOW_ALL row, starting at its index and keeping their
     * order. For example, a show-all row at 7 with three hidden articles fills 7, 8 and 9. Without
     * a show-all row nothing changes.
     */
    override fun onShowAllLiveArticles() {
        val allLiveArticles = newsDetailsService?.findAllHiddenLiveArticles(
            items.filter { it.type == NewsDetailViewType.LIVE_ARTICLE }.mapNotNull { it.liveArticle }
        )

        var startIndex = items.indexOfFirst { it.type == NewsDetailViewType.LIVE_SHOW_ALL }
        if (startIndex == -1) return
        removeItemAndRemoveFromScrollView(startIndex)

        allLiveArticles?.forEach {
            addItemAndInflateInsideScroll(it, startIndex)
            startIndex++
        }
    }

    /**
     * A null position adds a top-level comment directly after COMMENT_HEADER. A header at 12 puts
     * the comment at 13. Otherwise position is the index of the open reply input, directly below
     * its parent. New comments always start with zero likes and dislikes.
     */
    fun addCommentFromResponse(comment: Comment?, position: Int?) {
        val startIndex: Int
        if (position == null) {
            comment?.commentType = CommentType.COMMENT
            comment?.likes = 0
            comment?.dislikes = 0
            startIndex = items.indexOfFirst { it.type == NewsDetailViewType.COMMENT_HEADER } + 1
        } else {
            startIndex = position
            // remove open add input
            val selectedComment = items[startIndex - 1].comment
            selectedComment?.isHaveOpenedAddComment = false
            removeItemAndRemoveFromScrollView(startIndex)

            comment?.commentType = CommentType.SUB_COMMENT
            comment?.likes = 0
            comment?.dislikes = 0

            // add reply button
            val selectedCommentController = items[startIndex - 1]
            removeItemAndRemoveFromScrollView(startIndex - 1)
            addItemAndInflateInsideScroll(selectedCommentController, startIndex - 1)
        }

        // add comment
        val commentController = NewsDetailController(NewsDetailViewType.COMMENT_ITEM)
        commentController.comment = comment
        // For a reply this is the index the input row just left, so the reply sits directly below
        // its parent.
        addItemAndInflateInsideScroll(commentController, position ?: startIndex)

        // re-inflate add new comment
        val indexAddNewComment = items.indexOfFirst { it.type == NewsDetailViewType.COMMENT_ADD_NEW }
        // The add-comment row is rebuilt in place to reset its input after posting.
        if (indexAddNewComment == -1) return

        val addNewCommentController = items[indexAddNewComment]
        removeItemAndRemoveFromScrollView(indexAddNewComment)
        addItemAndInflateInsideScroll(addNewCommentController, indexAddNewComment)
        // The view at startIndex - 1 is the comment header for a top-level comment and the parent
        // for a reply. Focusing it scrolls that area into view.
        scrollView?.get(startIndex - 1)?.let { it.parent.requestChildFocus(it, it) }
    }

    /**
     * Logged-out users get the login dialog and no input row is opened.
     */
    override fun addComment(id: Long, textView: TextView) {
        if (!AppUtils.isUserLogged(context)) {
            AppUtils.showDialogNeedLogin(context)
            return
        }
        val commentController = items.firstOrNull { it.comment?.id == id }
        val selectedComment = commentController?.comment
        // The new input row goes right below the comment it answers. Its blank comment carries the
        // parent id as threadId, which onCommentAddedFromList later uses to find the parent.
        val startIndex = items.indexOfFirst { it.comment?.id == selectedComment?.id }
        selectedComment?.isHaveOpenedAddComment = true
        val newComment = Comment()
        newComment.commentType = CommentType.SUB_COMMENT
        newComment.threadId = selectedComment?.id
        changeView(textView, R.string.close, R.drawable.ic_close, selectedComment?.id)
        val controller = NewsDetailController(NewsDetailViewType.COMMENT_SUB_NEW)
        controller.comment = newComment
        // The input uses the category color of the first row.
        controller.categoryColor = items[0].categoryColor
        addItemAndInflateInsideScroll(controller, startIndex + 1)
    }

    /**
     * The open reply input is always the row right after its parent, so that index is removed, and
     * the button returns to "reply".
     */
    private fun removeComment(selectedCommentId: Long, textView: TextView) {
        val indexOfComment = items.indexOfFirst { it.comment?.id == selectedCommentId }
        if (indexOfComment == -1) return
        val comment = items[indexOfComment].comment
        comment?.isHaveOpenedAddComment = false
        changeView(textView, R.string.reply, R.drawable.ic_reply, selectedCommentId)
        removeItemAndRemoveFromScrollView(indexOfComment + 1)
    }

    /**
     * A null id leaves the button unchanged. Otherwise the label, icon and click action are
     * replaced together. A button showing "close" removes the input on click, and any other label
     * opens one, so each click flips the state.
     */
    override fun changeView(textView: TextView, text: Int, icon: Int, selectedCommentId: Long?) {
        selectedCommentId ?: return
        textView.text = (getString(text))
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        textView.setOnClickListener {
            if (text == R.string.close)
                removeComment(selectedCommentId, textView)
            else
                addComment(selectedCommentId, textView)
        }
    }

    /**
     * Runs only for articles that are not marked as non-live. It fetches the article again and
     * asks the service for row controllers built from its live entries.
     */
    private fun refreshNewsWhenIsLiveArticle() {
        mNews ?: return
        if (mNews?.isLiveArticle == false) return

        val request = getService()?.getNews(mNews?.id)
        makeRequest(request) { news: News? ->
            val articles = newsDetailsService?.findAllNewsArticles(news?.liveArticles ?: emptyList())
            // Entries are inserted one after another right after the last WEB_VIEW row. With the
            // last web view at 4, they land at 5, 6 and so on. Without one the index starts at -1,
            // so the first lands at 0.
            var startIndex = items.indexOfLast { it.type == NewsDetailViewType.WEB_VIEW }
            articles?.forEach {
                addItemAndInflateInsideScroll(it, ++startIndex)
            }

            // schedule the next live article refresh
            if (isResumed) {
                // Any pending run is removed before posting, so at most one refresh is queued. The
                // next run is posted only while resumed, so a response arriving after onPause does
                // not restart the loop.
                handlerRefreshScores.removeCallbacks(updateTimeTask)
                handlerRefreshScores.postDelayed(updateTimeTask, REFRESH_PERIOD)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the live refresh loop while the fragment is not visible.
        handlerRefreshScores.removeCallbacks(updateTimeTask)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the refresh loop once the rows have been built.
        if (newsDetailsService != null) {
            // The first refresh runs directly from showNews. This only restarts the loop, after a
            // full period, when rows already exist.
            handlerRefreshScores.removeCallbacks(updateTimeTask)
            handlerRefreshScores.postDelayed(updateTimeTask, REFRESH_PERIOD)
        }
    }

    companion object {
        /**
         * 30 seconds between live-article refreshes.
         */
        private const val REFRESH_PERIOD = 30 * 1000L

        /**
         * Writes the same keys that getExtras reads; "newsId" must be present for any of them to
         * be used.
         */
        fun newInstance(itemNews: News?, newsId: Int, mCategoryColor: Int): FragmentNewsDetails {
            val fragment = FragmentNewsDetails()
            val data = Bundle()
            data.putInt("newsId", newsId)
            data.putParcelable("news", itemNews)
            data.putInt("categoryColor", mCategoryColor)
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Always true, so comment rows offer the reply action.
     */
    override fun isReplyVisible(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }
}
