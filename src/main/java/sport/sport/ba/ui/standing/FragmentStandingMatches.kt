/*
 * Shows one competitor's matches and statistics as a list with sticky headers. The fragment reads
 * a StandingCompetitor from its arguments, sets up the RecyclerView with AdapterStandingMatches,
 * then flattens the competitor into rows. Each row carries a header id, and rows that share an id
 * fall under the same sticky header. The rows come in this order: a season spinner, match rows for
 * each tournament, current statistics, then historic statistics. Season queries and selections are
 * passed to the hosting ActivityNews.
 */
package sport.sport.ba.ui.standing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sport.sport.ba.R
import sport.sport.ba.model.data.Season
import sport.sport.ba.model.standing.StandingCompetitor
import sport.sport.ba.model.standing.StandingMatchesSectioned
import sport.sport.ba.model.standing.StandingMatchesViewType
import sport.sport.ba.service.listeners.ActivityNewsView
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.standing.adapter.AdapterStandingMatches

class FragmentStandingMatches: FragmentBase(), ActivityNewsView {

    companion object {
        @JvmStatic
        fun initFragment(standingCompetitor: StandingCompetitor): FragmentStandingMatches {
            val fragmentStandingMatches = FragmentStandingMatches()
            val bundle = Bundle()
            bundle.putParcelable("standing_competitor", standingCompetitor)
            fragmentStandingMatches.arguments = bundle
            return fragmentStandingMatches
        }
    }

    private var adapter: AdapterStandingMatches?  = null
    /**
     * prepareList clears and refills this list, and the adapter is handed this same list.
     */
    private val sectionedList = mutableListOf<StandingMatchesSectioned>()

    override val layoutResId: Int get() {
        return R.layout.layout_recycler_progress
    }

    override fun initView(
        inflater: LayoutInflater,
        contentView: View,
        savedInstanceState: Bundle?
    ) {
        // The adapter must exist before getExtras runs, because prepareList passes the finished
        // list to it.
        setAdapterRecycler(contentView)
        getExtras()
    }

    private fun setAdapterRecycler(v: View) {
        adapter = AdapterStandingMatches(layoutInflater, this)
        v.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity)
        v.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // The decoration asks the adapter for header ids, so rows with equal ids share one header.
        v.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
    }

    private fun getExtras() {
        if (arguments == null) return
        // If the argument is missing or of another type, the list stays empty and the progress bar
        // stays visible.
        val competitor = arguments?.getParcelable<StandingCompetitor>("standing_competitor") as? StandingCompetitor ?: return
        prepareList(competitor)
    }

    private fun prepareList(standingCompetitor: StandingCompetitor) {
        sectionedList.clear()
        // Sticky header id of the section currently being filled
        var position = -1
        // The block is dispatched on the main thread, so building the list and updating the
        // adapter both happen on the UI thread.
        GlobalScope.launch (Dispatchers.Main) {

            // The spinner row gets header id -1, because position has not changed yet.
            sectionedList.add(
                StandingMatchesSectioned(
                    position.toLong(),
                    StandingMatchesViewType.SPINNER
                ).apply {
                    seasons = standingCompetitor.seasons
                }
            )
            standingCompetitor.matches?.forEachIndexed { index, matches ->
                position = index
                matches.data?.forEach { data ->
                    sectionedList.add(
                        StandingMatchesSectioned(
                            position.toLong(),
                            StandingMatchesViewType.MATCH,
                            "${matches.tournamentName}: ${standingCompetitor.seasonId}"
                        ).apply {
                            match = data
                        }
                    )
                }
            }
            // The statistics section takes the next id. After two tournaments that is 2. With no
            // matches, position goes from -1 to 0.
            position++
            standingCompetitor.topStats?.forEach { stats ->
                sectionedList.add(
                    StandingMatchesSectioned(
                        position.toLong(),
                        StandingMatchesViewType.STATISTIC,
                        context?.getString(R.string.statistic)
                    ).apply {
                        statistic = stats
                    }
                )
            }
            if (!standingCompetitor.historicStats.isNullOrEmpty()) {
                // Historic rows get the id after the statistics id. This whole section is skipped
                // when historicStats is null or empty.
                position++
                standingCompetitor.historicStats?.forEach { stats ->
                    if (!stats.isNullOrEmpty()) {
                        sectionedList.add(
                            StandingMatchesSectioned(
                                position.toLong(),
                                StandingMatchesViewType.STATISTIC,
                                context?.getString(R.string.statistic_historic)
                            ).apply {
                                // Only the first entry of each non-empty inner list becomes a row.
                                statistic = stats[0]
                            }
                        )
                    }
                }
                // The total row comes after the historic rows, under the same header, and is
                // flagged as the total.
                sectionedList.add(
                    StandingMatchesSectioned(
                        position.toLong(),
                        StandingMatchesViewType.STATISTIC,
                        context?.getString(R.string.statistic_historic)
                    ).apply {
                        statistic = standingCompetitor.totalStats
                        isTotalStatisic = true
                    }
                )
            }
            // The current competitor's id is passed to the adapter along with the rows.
            adapter?.setList(sectionedList, standingCompetitor.currentCompetitor.id)
            // The progress bar is hidden only after the adapter has the list.
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
    }

    override val selectedSeasonName: String? get() {
        // Returns null when the host is not ActivityNews. The same holds for seasonList, and
        // onSelectedSeason does nothing then.
        return (activity as? ActivityNews)?.getSelectedSeasonName()
    }

    override val seasonList: List<Season>? get() {
        return (activity as? ActivityNews)?.getSeasonsList()
    }

    override fun onSelectedSeason(name: String?) {
        (activity as? ActivityNews)?.onSelectedSeason(name)
    }
}
