/*
 * Lists a tournament's matches sorted by round in a RecyclerView with sticky headers, plus a
 * season selector and a button that slides in to return to the top. initView builds the views and
 * the scroll listener, then requests matches for the tournament id stored in the arguments.
 * onMatchesGet keeps the seasons, sorts the matches, passes them to the adapter and scrolls to the
 * current round. Choosing a season calls onNewSelectionType, which stores the id and repeats the
 * request. The host must implement TabLayoutInterface, because onAttach casts the context to it
 * and throws otherwise.
 */
package sport.sport.ba.ui.tables

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlin.jvm.JvmStatic
import sport.sport.ba.R
import sport.sport.ba.model.data.Matches
import sport.sport.ba.model.data.ScheduleData
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.data.Season
import sport.sport.ba.service.adapters.AdapterRecyclerMatches
import sport.sport.ba.service.utils.EndlessScrollListener
import sport.sport.ba.service.utils.SmoothScrollLinearLayoutManager
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.service.viewholders.table.OnSortSeasonListener
import sport.sport.ba.ui.FragmentBase

class FragmentMatches : FragmentBase(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnSortSeasonListener {


    private var recyclerView: RecyclerView? = null
    private var layoutManager: SmoothScrollLinearLayoutManager? = null
    private var adapter: AdapterRecyclerMatches? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    private var seasonList: List<Season> = ArrayList()
    /**
     * Stays null until a response or a user choice sets it. The adapter receives -1 whenever it is
     * null.
     */
    private var mSelectionSeasonId: Int? = null
    private var listener: TabLayoutInterface? = null
    internal var btnReturnToTop: Button? = null
    /**
     * The translationY that keeps the return button out of view; a translationY of 0 means the
     * button is shown.
     */
    internal var buttonReturnTopMargin: Int = 0
    private var progressBar: ProgressBar? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as TabLayoutInterface
        buttonReturnTopMargin = resources.getDimensionPixelSize(R.dimen.button_return_to_top_hide_margin)
    }

    override val layoutResId: Int
        get() = R.layout.fragment_recycler

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {

        btnReturnToTop = contentView.findViewById<View>(R.id.buttonReturnToTop) as Button
        btnReturnToTop?.setText(R.string.matches__return_to_top)
        (btnReturnToTop?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.margin_mini)
        btnReturnToTop?.setOnClickListener(this)

        // The button starts in its hidden position.
        ViewCompat.setTranslationY(btnReturnToTop!!, buttonReturnTopMargin.toFloat())

        // Pull-to-refresh is turned off for this list.
        contentView.findViewById<View>(R.id.swipeRefresh).isEnabled = false
        progressBar = contentView.findViewById(R.id.progressBar)

        adapter = AdapterRecyclerMatches(this@FragmentMatches)
        layoutManager = SmoothScrollLinearLayoutManager(context)
        endlessScrollListener = object : EndlessScrollListener(layoutManager!!, 20) {
            override fun showReturnToTop() {
                if (btnReturnToTop == null)
                    return

                // The animation starts only from the exact hidden offset. The first step nudges
                // the button one pixel, so repeated scroll callbacks no longer match and do not
                // restart it. For example, with a margin of 100 the button goes from 100 to 101,
                // then animates to 0.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == buttonReturnTopMargin.toFloat()) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, (buttonReturnTopMargin + 1).toFloat())
                    ViewCompat.animate(btnReturnToTop!!).translationY(0f).setDuration(300).start()
                }
            }

            override fun hideReturnToTop() {
                if (btnReturnToTop == null)
                    return

                // Mirrors showReturnToTop: the button is moved from exactly 0 to -1, then animated
                // back to the hide margin.
                if (ViewCompat.getTranslationY(btnReturnToTop!!) == 0f) {
                    ViewCompat.setTranslationY(btnReturnToTop!!, (-1).toFloat())
                    ViewCompat.animate(btnReturnToTop!!).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
                }
            }

            override fun onLoadMore(current_page: Int) {

            }
        }
        recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView

        recyclerView?.layoutManager = layoutManager
        if (endlessScrollListener != null && recyclerView != null)
            recyclerView?.addOnScrollListener(endlessScrollListener!!)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))

        startGetMatches()
    }

    private fun startGetMatches() {
        // The season argument becomes null when the id is null or -1, and otherwise passes through
        // unchanged. For example, 7 is sent as 7 and -1 is sent as null.
        val call = service?.getMatches(arguments?.getInt(ARG_TOURNAMENT_ID), if (mSelectionSeasonId == null || mSelectionSeasonId != -1) mSelectionSeasonId else null)
        makeRequest(call, progressBar) { this.onMatchesGet(it) }
    }

    override fun onResume() {
        super.onResume()
        // The fragment subscribes to offset changes only while resumed, and onPause removes the
        // subscription again.
        if (listener != null && listener!!.appBarLayout != null)
            listener?.appBarLayout?.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        if (listener != null && listener!!.appBarLayout != null)
            listener?.appBarLayout?.removeOnOffsetChangedListener(this)
    }

    fun onMatchesGet(scheduleData: ScheduleData?) {
        // A null response is ignored, and the adapter keeps whatever it shows.
        if (scheduleData == null)
            return

        // Seasons and the selected id are replaced only when the response has a non-empty season
        // list; otherwise the earlier values stay.
        scheduleData.seasons?.let {
            if (scheduleData.seasons.size > 0) {
                seasonList = scheduleData.seasons
                mSelectionSeasonId = scheduleData.season.id
            }
        }

        // With no matches, a toast is shown and the adapter is left with its previous list.
        if (scheduleData.matches.size == 0) {
            Toast.makeText(context, getString(R.string.no_result_season), Toast.LENGTH_SHORT).show()
            return
        }

        // Only the first entry of matches is used, and the cast fails if it is not a Matches.
        var scheduleMatchesList = sortListAndSet((scheduleData.matches[0] as Matches).matchesList)
        var round = (scheduleData.matches[0] as Matches).currentRound

        if (scheduleMatchesList.isNotEmpty() && round != null && round.id != 0) {
            // Find the position of the first match of the current round, counted from one.
            var firstRefIndex = 1
            // takeWhile counts the matches before the first one in the current round. For example,
            // sorted rounds [1,1,2,2,3] with current round 2 give 2, so firstRefIndex becomes 3.
            // If no match is in that round, the index becomes size + 1.
            scheduleMatchesList
                    .takeWhile { it.round != round.id }
                    .forEach { firstRefIndex++ }

            endlessScrollListener?.setShowNumberCount(firstRefIndex)

            // The item at firstRefIndex is aligned to the top of the list.
            layoutManager?.scrollToPositionWithOffset(firstRefIndex, 0)
        }
    }

    override fun onNewSelectionType(selectedId: Int) {
        mSelectionSeasonId = selectedId
        startGetMatches()
    }

    /**
     * Sorts the list in place by ascending round and hands the same instance to the adapter. It
     * passes the first sort_list_table label and the selected season, or -1.
     */
    private fun sortListAndSet(list: ArrayList<ScheduleMatchData>): ArrayList<ScheduleMatchData> {

        list.sortWith(Comparator { lhs, rhs -> lhs.round - rhs.round })

        adapter?.setList(list, seasonList,
                resources.getStringArray(R.array.sort_list_table)[0],
                mSelectionSeasonId ?: -1)

        return list
    }

    override fun onClick(view: View) {
        if (view.id == R.id.buttonReturnToTop) {
            // The list scrolls back to the top and the button slides back to its hidden offset.
            recyclerView?.smoothScrollToPosition(0)
            btnReturnToTop?.let {
                ViewCompat.animate(it).translationY(buttonReturnTopMargin.toFloat()).setDuration(300).start()
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    }

    companion object {
        val TAG = "FragmentTable"
        private val ARG_TOURNAMENT_ID = "argTournamentId"

        /**
         * The tournament id is stored in the arguments bundle, where startGetMatches reads it
         * back.
         */
        @JvmStatic
        fun newInstance(tournamentId: Int): FragmentMatches {
            val fragmentMatches = FragmentMatches()
            val args = Bundle()
            args.putInt(ARG_TOURNAMENT_ID, tournamentId)
            fragmentMatches.arguments = args
            return fragmentMatches
        }
    }
}
