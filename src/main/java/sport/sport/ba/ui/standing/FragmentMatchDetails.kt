/*
 * Shows one match's details as a sectioned list. initView wires the recycler and its sticky-header
 * adapter, reads the match id from the arguments and requests the match from the service.
 * prepareList turns the reply into rows in a fixed order: tournament, match, home lineup, away
 * lineup, then previous matches. It passes them to the adapter in one call. Three event-filter
 * flags are kept here; the adapter reads them through getFilterByType, and setFilter changes one
 * and refreshes the match-detail row.
 */
package sport.sport.ba.ui.standing

import android.app.Activity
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
import sport.sport.ba.model.standing.MatchDetailsObj
import sport.sport.ba.model.standing.MatchDetailsSectioned
import sport.sport.ba.model.standing.MatchDetailsSectionedType
import sport.sport.ba.model.type.EventFilterType
import sport.sport.ba.service.listeners.MatchDetailsView
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.standing.adapter.AdapterMatchDetails

class FragmentMatchDetails : FragmentBase(), MatchDetailsView {

    /**
     * Null only if the fragment has no arguments; initFragment always stores a value, using -1 for
     * a null id.
     */
    private var matchId: Int? = null
    var adapter: AdapterMatchDetails? = null
    var progressBar: ProgressBar? = null

    /**
     * All three filters start enabled, so every event kind shows until setFilter turns one off.
     */
    private var isCards: Boolean = true
    private var isGoals: Boolean = true
    private var isSubstitution: Boolean = true

    override val layoutResId: Int = R.layout.layout_recycler_progress

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        progressBar = contentView.findViewById(R.id.progress_bar)
        setAdapterRecycler(contentView)

        // The key must match the one written in initFragment; getInt returns 0 if the key is
        // missing.
        matchId = arguments?.getInt("standing_match_id")
        getMatch()
    }

    private fun setAdapterRecycler(v: View) {
        // The width given to the adapter is the screen width minus a small margin on each side,
        // e.g. 1080 px minus 2 × 16 px gives 1048 px.
        adapter = AdapterMatchDetails(layoutInflater, this,
            AppUtils.getScreenWidth(activity as Activity) - resources.getDimensionPixelSize(R.dimen.margin_small) * 2
        )
        v.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity)

        v.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // The decoration asks the adapter for header data, so the adapter must be set before the
        // decoration is added.
        v.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            StickyRecyclerHeadersDecoration(adapter)
        )
    }

    private fun getMatch() {
        // The same bar is passed to makeRequest and hidden again once the list has been handed to
        // the adapter.
        progressBar?.visibility = View.VISIBLE

        makeRequest(getService()?.getMatch(matchId), progressBar) {
            // A null reply builds no list, so nothing is shown for this match.
            if (it != null)
                prepareList(it)
        }
    }

    private fun prepareList(matchDetails: MatchDetailsObj) {


        // Rows are built and handed to the adapter on the main thread, because the adapter and the
        // progress bar belong to the UI.
        GlobalScope.launch(Dispatchers.Main) {
            val namePlayerHome = matchDetails.competitorHome?.competitorInfo?.name
            val namePlayerAway = matchDetails.competitorAway?.competitorInfo?.name
            // tournament details
            val item = MatchDetailsSectioned(-1, MatchDetailsSectionedType.TOURNAMENT_DETAIL).apply {
                tournament = matchDetails.tournament
                match = matchDetails.match
            }

            val list = ArrayList<MatchDetailsSectioned>().apply {
                add(item)
            }

            // match details
            list.add(MatchDetailsSectioned(-2, MatchDetailsSectionedType.MATCH_DETAIL).apply {
                match = matchDetails.match
                matchDetailsObj = matchDetails
            })

            // home formation, starters first, followed by the manager
            if (!matchDetails.competitorHome?.lineup.isNullOrEmpty()) {
                // Sorting on !isStarter puts false (starters) before true. The sort is stable, so
                // players keep their server order within each group.
                matchDetails.competitorHome?.lineup?.sortedBy { !it.isStarter }?.forEach {
                    list.add(MatchDetailsSectioned(1, MatchDetailsSectionedType.HOME_FORMATION, namePlayerHome).apply {
                        player = it
                        tag = matchDetails.competitorHome?.competitorInfo?.tag
                    })
                }
                // Each lineup ends with one extra row for the manager, which may be null when none
                // is listed. isLast marks it as the section's final row.
                list.add(MatchDetailsSectioned(1, MatchDetailsSectionedType.HOME_FORMATION, namePlayerHome).apply {
                    manager = matchDetails.competitorHome?.manager?.firstOrNull()
                    isLast = true
                })
            }


            // away formation, starters first, followed by the manager
            if (!matchDetails.competitorAway?.lineup.isNullOrEmpty()) {
                matchDetails.competitorAway?.lineup?.sortedBy { !it.isStarter }?.forEach {
                    list.add(MatchDetailsSectioned(2, MatchDetailsSectionedType.AWAY_FORMATION, namePlayerAway).apply {
                        player = it
                        tag = matchDetails.competitorAway?.competitorInfo?.tag
                    })
                }
                list.add(MatchDetailsSectioned(2, MatchDetailsSectionedType.AWAY_FORMATION, namePlayerAway).apply {
                    manager = matchDetails.competitorAway?.manager?.firstOrNull()
                    isLast = true
                })
            }


            // previous matches, only when both sides have them
            if (!matchDetails.competitorHome?.matches.isNullOrEmpty() && !matchDetails.competitorAway?.matches.isNullOrEmpty()
            ) {
                matchDetails.competitorHome?.matches?.get(0)?.matches?.forEach {
                    list.add(MatchDetailsSectioned(3, MatchDetailsSectionedType.HOME_MATCHES, namePlayerHome).apply {
                        match = it
                    })
                }

                matchDetails.competitorAway?.matches?.get(0)?.matches?.forEach {
                    list.add(MatchDetailsSectioned(4, MatchDetailsSectionedType.AWAY_MATCHES, namePlayerAway).apply {
                        match = it
                    })
                }
            }


            // The list is built in full before this call, so the adapter receives all rows at
            // once, in section order.
            adapter?.addList(list)

            progressBar?.visibility = View.GONE


        }


    }

    override fun getFilterByType(type: EventFilterType): Boolean =
        when (type) {
            EventFilterType.CARTONS -> isCards
            EventFilterType.GOALS -> isGoals
            EventFilterType.SUBSTITUTION -> isSubstitution
        }

    override fun setFilter(type: EventFilterType, value: Boolean) {
        when (type) {
            EventFilterType.CARTONS -> isCards = value
            EventFilterType.GOALS -> isGoals = value
            EventFilterType.SUBSTITUTION -> isSubstitution = value
        }

        // Index 1 is where the match-detail row sits in the list built by prepareList, so only
        // that row is redrawn with the new filter.
        adapter?.notifyItemChanged(1)
    }

    companion object {

        @JvmStatic
        fun initFragment(matchId: Int?) =
            FragmentMatchDetails().apply {
                arguments = Bundle().apply {
                    // A null id becomes -1 here, and initView then reads -1 back.
                    putInt("standing_match_id", matchId ?: -1)
                }
            }
    }
}
