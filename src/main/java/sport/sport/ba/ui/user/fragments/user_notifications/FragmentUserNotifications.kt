/*
 * Shows user notifications in a paged, swipe-to-refresh list and acts on them. initView builds the
 * adapter, then binds the views and scroll paging, then requests the first page. Each response
 * passes through getNotifications, which updates the total counter, the needMore flag, the adapter
 * rows and the empty-state message. Opening a row marks it read if needed, then either opens a
 * user profile or fetches the linked article and comment in parallel and shows them in a dialog.
 * Read-state requests share the progress bar and change the adapter only after they succeed.
 */
package sport.sport.ba.ui.user.fragments.user_notifications

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sport.sport.ba.R
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.model.data.LiveCast
import sport.sport.ba.model.data.LiveMatch
import sport.sport.ba.model.data.News
import sport.sport.ba.model.user.UNotification
import sport.sport.ba.model.user.UserNotificationType
import sport.sport.ba.service.listeners.AdapterHeadlineNewsListener
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.setRecyclerDivider
import sport.sport.ba.service.utils.showAlertDialog
import sport.sport.ba.service.utils.showMessageToast
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.user.fragments.user_notifications.adapter.AdapterUserNotification
import sport.sport.ba.ui.user.fragments.user_notifications.dialog.UserNotificationDialog

/**
 * Serves as the adapter's listener for two kinds of events: notification toggles and opens from
 * UserNotificationView, and article taps from the headline news listener.
 */
class FragmentUserNotifications : FragmentBase(), UserNotificationView,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterHeadlineNewsListener {

    private var recyclerView: RecyclerView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var progressBar: ProgressBar? = null
    private var messageNoData: TextView? = null
    private var notificationsNumber: TextView? = null
    private var readAllNotifications: TextView? = null
    private var customDialog: UserNotificationDialog? = null

    private var adapter: AdapterUserNotification? = null
    private var layoutManager: SmoothScrollLinearLayoutManager? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    /**
     * Set by every response. It is true only when the page came back full, so with perPage 20 a
     * page of 13 items sets it false and stops further onLoadMore requests.
     */
    var needMore = true
    override val layoutResId: Int = R.layout.fragment_notifications

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // The adapter must exist before bindView attaches it to the RecyclerView, and the fetch
        // comes last so the views are bound before its callback runs.
        initAdapter()
        bindView(contentView)
        getNotifications()
    }

    private fun bindView(v: View) {
        messageNoData = v.findViewById(R.id.message_no_data)
        readAllNotifications = v.findViewById(R.id.read_all_notifications)
        readAllNotifications?.setOnClickListener { onReadAllNotifications() }
        notificationsNumber = v.findViewById(R.id.notifications_number)
        progressBar = v.findViewById(R.id.progress_bar)
        swipeLayout = v.findViewById(R.id.swipe_refresh_notification)
        swipeLayout?.setOnRefreshListener(this)

        recyclerView = v.findViewById(R.id.recycler_view_notification)
        context.setRecyclerDivider(recyclerView)
        layoutManager = SmoothScrollLinearLayoutManager(context)
        // Loads the next page of 20 notifications while the server reports more
        endlessScrollListener = object : EndlessScrollListener(layoutManager!!, 20) {
            override fun onLoadMore(currentPage: Int) {
                // Page 0 is the first page, which initView or onRefresh already requests, so
                // scrolling only asks for later pages.
                if (currentPage > 0 && needMore)
                    getNotifications(currentPage)
            }

            override fun showReturnToTop() {

            }

            override fun hideReturnToTop() {

            }
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(endlessScrollListener!!)
        recyclerView?.adapter = adapter
    }

    /**
     * VISIBLE shows the message and hides the list. Any other value shows the list, so GONE and
     * INVISIBLE act the same for the list.
     */
    private fun toggleVisibilityNoData(visibility: Int) {
        messageNoData?.text = getString(R.string.message_notifications_no_data)
        messageNoData?.visibility = visibility
        recyclerView?.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun initAdapter() {
        adapter = AdapterUserNotification(layoutInflater, this)
    }

    private fun onReadAllNotifications() {
        // On success the adapter's rows are updated in place instead of being fetched again.
        makeRequest(service?.readAllNotifications(), progressBar) {
            context.showMessageToast(getString(R.string.successfully_read_notifications))
            adapter?.changeNotificationsStatus()
        }
    }

    // Pages are zero-based here, the API expects them one-based
    fun getNotifications(currentPage: Int = 0) {
        // For example, currentPage 2 from the scroll listener requests API page 3.
        makeRequest(service?.getUserNotifications(currentPage + 1), progressBar) {
            setUpNotification(it.total, it.data)
            needMore = it.perPage == it.data.size
            onGetNotifications(it.data)
            // The empty message appears only when the first page is empty. An empty later page
            // leaves the shown list unchanged.
            if (it.data.isNullOrEmpty() && it.currentPage == 1) {
                toggleVisibilityNoData(View.VISIBLE)
            } else if (!it.data.isNullOrEmpty()) {
                toggleVisibilityNoData(View.GONE)
            }
        }
    }

    private fun setUpNotification(total: Int, list: List<UNotification>) {
        // total is the server's count across all pages, not the number of loaded rows.
        notificationsNumber?.text = getString(R.string.notifications_number, total)
        // Only the page just received decides this: the button shows if any row on that page has a
        // null readDate.
        readAllNotifications?.visibility = if (list.any { it.readDate == null })
            View.VISIBLE else View.GONE
    }

    // A refresh or an empty adapter replaces the list, otherwise the page is appended
    private fun onGetNotifications(list: List<UNotification>?) {
        // A response can arrive after the fragment has lost its activity. In that case nothing
        // changes, not even the refresh spinner.
        if (activity == null) return
        if (!list.isNullOrEmpty()) {
            // isRefreshing is read here before it is cleared below, which is what makes a
            // pull-to-refresh replace the rows instead of appending. reset brings the scroll
            // listener's page count back to the start.
            if (swipeLayout?.isRefreshing == true || adapter?.itemCount == 0) {
                endlessScrollListener?.reset()
                adapter?.setList(list)
            } else
                adapter?.addList(list)
        }
        // This also runs for empty pages, so the spinner stops whenever an activity is present.
        swipeLayout?.isRefreshing = false
    }

    override fun onRefresh() {
        getNotifications()
    }

    override fun onToggleNotification(notificationId: String) {
        makeRequest(service?.toggleNotification(notificationId), progressBar) {
            adapter?.changeNotificationsStatus(notificationId)
        }
    }

    /**
     * An unread notification is marked read through the same toggle request. Navigation does not
     * wait for that request to finish.
     */
    override fun onOpenNotification(notification: UNotification) {
        if (notification.readDate == null) {
            onToggleNotification(notification.id)
        }
        if (notification.notificationData.notificationType == UserNotificationType.FOLLOWED_BY_USER) {
            // A null username is passed on as an empty string.
            context?.startUserProfile(notification.notificationData.user.username ?: "")
        } else {
            showNotification(notification)
        }
    }

    /**
     * Takes the article and comment ids from the single comment, then from the first item of the
     * comments list. The list is checked second, so when both exist its ids win.
     */
    private fun showNotification(notification: UNotification) {
        var newsId: Int? = null
        var commentId: Long? = null
        notification.notificationData.comment?.let { comment ->
            newsId = comment.articleId
            commentId = comment.id
        }
        notification.notificationData.comments?.firstOrNull()?.let { comment ->
            newsId = comment.articleId
            commentId = comment.id
        }

        // Both requests below need both ids, so if either is missing the not-found dialog is shown
        // instead.
        if (newsId == null || commentId == null) {
            showDialogCommentNotFound()
            return
        }

        // The two requests run together, and the callback receives the pair (news, comment
        // details).
        makeParallelRequest(service?.getNews(newsId!!),
                service?.getCommentDetails(commentId!!)) {
                    // A missing article ends without any message, while a missing comment shows
                    // the not-found dialog.
                    it.first ?: return@makeParallelRequest
                    if (it.second == null) {
                        showDialogCommentNotFound()
                        return@makeParallelRequest
                    }
                    // A null type falls back to the COMMENT_NEW title. The dialog receives the
                    // whole pair and uses this fragment as its listener.
                    customDialog = UserNotificationDialog(activity ?: return@makeParallelRequest,
                            getTitleByType(notification.notificationData.notificationType
                                    ?: UserNotificationType.COMMENT_NEW),
                            this@FragmentUserNotifications, it)
                    customDialog?.show()
                    customDialog?.setCanceledOnTouchOutside(false)
                }
    }

    private fun showDialogCommentNotFound() {
        showAlertDialog(context, R.string.notication,
                R.string.comment_not_found)
    }

    /**
     * Maps a type to a dialog title resource. FOLLOWED_BY_USER maps to -1, which is not a resource
     * id, because onOpenNotification opens a profile for that type instead of a dialog.
     */
    private fun getTitleByType(type: UserNotificationType) =
            when (type) {
                UserNotificationType.FOLLOWED_BY_USER -> -1
                UserNotificationType.COMMENT_REPORT -> R.string.title_comment_reported
                UserNotificationType.COMMENT_MENTION,
                UserNotificationType.COMMENT_SUBSCRIBER -> R.string.title_comment_mentioned
                UserNotificationType.COMMENT_NEW -> R.string.title_comment_new
                UserNotificationType.COMMENT_REPORT_ADMIN -> R.string.title_comment_reported_admin
                UserNotificationType.COMMENT_IS_POPULAR -> R.string.title_comment_popular
            }


    override fun onNewsSelected(view: View?, itemNews: News?, itemCategory: CategoryItem?, isWideImage: Boolean) {
        // The context is needed for the fallback color and the activity for the intent, so both
        // must be present.
        if (context == null || activity == null) return
        val intent = Intent(activity, ActivityReadNews::class.java)
        intent.putExtra("news", itemNews)
        // Uses the article's parsed color with colorPrimary as the fallback. If itemNews is null,
        // this extra is null.
        intent.putExtra("categoryColor", itemNews?.getParsedColor(
                ContextCompat.getColor(context!!, R.color.colorPrimary)))
        startActivity(intent)
    }

    /**
     * The other headline listener events are ignored on this screen.
     */
    override fun onForumTopicSelected(url: String?) {
    }

    override fun onLiveCastSelected(liveCast: LiveCast?) {
    }

    override fun onLiveMatchSelected(itemLiveMatch: LiveMatch?) {
    }

}
