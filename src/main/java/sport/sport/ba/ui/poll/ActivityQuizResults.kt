/*
 * Shows paged poll results for one group. On create it builds the list, reads the group code from
 * the intent extras (defaulting to "global") and fetches page 1. The endless scroll listener
 * requests further pages only while the last response said more exist. Each response updates the
 * title, the group label and the drop-down. Picking a group there rebuilds the list and reloads
 * page 1 for that group.
 */
package sport.sport.ba.ui.poll

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_poll_result.*
import sport.sport.ba.R
import sport.sport.ba.model.poll.QuizResult
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.showDialogSimpleList
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.poll.adapter.QuizResultAdapter

class ActivityQuizResults : ActivityBase() {
    override val layoutResId = R.layout.activity_poll_result

    private var layoutManager: SmoothScrollLinearLayoutManager? = null
    private var adapter: QuizResultAdapter? = null
    private var activeScrollListener: EndlessScrollListener? = null

    private var selectedGroup: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpAdapter()

        selectedGroup = intent.extras?.getString("poll_group_code") ?: "global"

        getResults()
    }

    /**
     * The layout manager must be created before the scroll listener is read, because the
     * listener's getter casts it. The old listener is removed first so only one listener stays
     * attached. The adapter is replaced with an empty one so rows from the previous group
     * disappear.
     */
    internal fun setUpAdapter() {
        layoutManager = SmoothScrollLinearLayoutManager(this)
        activeScrollListener?.let { recycler_view.removeOnScrollListener(it) }
        activeScrollListener = scrollListener.also { recycler_view.addOnScrollListener(it) }
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter

        adapter = QuizResultAdapter(layoutInflater, mutableListOf())
        recycler_view.adapter = adapter

    }

    /**
     * Each read builds a new listener, so the instance is kept in activeScrollListener to be
     * removable later.
     */
    private val scrollListener: EndlessScrollListener
        get() = object : EndlessScrollListener(layoutManager as LinearLayoutManager, 20) {
            override fun onLoadMore(currentPage: Int) {
                if (canLoadMore) {
                    // Requests the page after the one the listener reports, for example page 3
                    // when it reports 2.
                    getResults(currentPage + 1)
                }
            }

            override fun showReturnToTop() {

            }

            override fun hideReturnToTop() {

            }
        }

    /**
     * Overwritten by every response through needMore(), which gates further page loads.
     */
    private var canLoadMore = true

    internal fun getResults(page: Int = 1) {
        // Without a group code no request is made.
        val selectedGroup = selectedGroup ?: return
        makeRequest(
            service?.getPollResults(selectedGroup, page),
            progress_bar
        ) {
            canLoadMore = it.item.needMore()
            // Uses the name of the group whose castedOrDefaultId matches the response's groupId,
            // or null if none matches.
            toolbar?.title = it.pollGroups.firstOrNull { group -> group.castedOrDefaultId == it.groupId }?.name
            selected_group.text = it.pollGroups.firstOrNull { group -> group.castedOrDefaultId == it.groupId }?.name
            setUpDropDown(it)
            adapter?.add(it.item.data, page)
        }
    }

    private fun setUpDropDown(result: QuizResult) {
        // Re-registered on each response, so the dialog always lists the latest groups; the chosen
        // index selects from that same list.
        container_drop_down.setOnClickListener {
            this@ActivityQuizResults.showDialogSimpleList(
                R.string.quiz_result_choose_group,
                result.pollGroups.map { it.name }
            ) {
                setUpAdapter()
                selectedGroup = result.pollGroups[it].castedOrDefaultId
                getResults()
            }
        }
    }
}
