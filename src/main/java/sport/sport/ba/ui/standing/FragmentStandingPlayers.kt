/*
 * Shows a competitor's players in a list with sticky headers, built from the StandingCompetitor
 * passed in the fragment arguments. initView sets up the FlexibleAdapter first, then reads the
 * arguments and calls prepareList. On the main thread, prepareList adds a sort spinner row, sorts
 * the lineups in place, and splits them into players with and without a finish date, each group
 * under its own header. Season and tournament data come from the host activity when it is an
 * ActivityNews; choosing a sort type flips its direction and rebuilds the list.
 */
package sport.sport.ba.ui.standing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sport.sport.ba.R
import sport.sport.ba.model.data.Season
import sport.sport.ba.model.standing.PlayersSortingType
import sport.sport.ba.model.standing.StandingCompetitor
import sport.sport.ba.model.standing.StandingPlayer
import sport.sport.ba.model.standing.Tournament
import sport.sport.ba.service.listeners.PlayersSortView
import sport.sport.ba.service.listeners.StandingPlayersView
import sport.sport.ba.service.viewholders.standing.playersdetailssort.NoDataItem
import sport.sport.ba.service.viewholders.standing.playersdetailssort.PlayersDetailsItem
import sport.sport.ba.service.viewholders.standing.playersdetailssort.PlayersHeaderItem
import sport.sport.ba.service.viewholders.standing.playersdetailssort.PlayersSpinnerItem
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.news.ActivityNews

class FragmentStandingPlayers : FragmentBase(), StandingPlayersView, PlayersSortView {

    override val layoutResId: Int = R.layout.layout_recycler_progress

    companion object {
        @JvmStatic
        fun initFragment(standingCompetitor: StandingCompetitor): FragmentStandingPlayers {
            val fragment = FragmentStandingPlayers()
            val args = Bundle()
            args.putParcelable("standing_competitor", standingCompetitor)
            fragment.arguments = args
            return fragment
        }
    }

    private var standingCompetitor: StandingCompetitor? = null
    /**
     * Stays null until a sort is picked, and while null the lineups keep the order they arrived
     * in.
     */
    private var sortType : PlayersSortingType? = null
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * The same list is reused on every rebuild: prepareList clears and refills it, then hands it
     * to the adapter.
     */
    private var list: MutableList<IFlexible<*>> = ArrayList()

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        // The adapter must exist before getExtras runs, because prepareList ends by updating it.
        setAdapterRecycler(contentView)
        getExtras()
    }

    private fun setAdapterRecycler(v: View) {
        adapter = FlexibleAdapter(ArrayList())
        v.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        v.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity)
        v.findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        // Headers are shown as soon as the list appears and stay pinned to the top while
        // scrolling.
        adapter?.setDisplayHeadersAtStartUp(true)?.setStickyHeaders(true)
        adapter?.setOnlyEntryAnimation(true)
    }

    private fun getExtras() {
        val bundle = arguments ?: return
        standingCompetitor = bundle.getParcelable("standing_competitor")
        // With no arguments or no competitor, prepareList never runs, so the progress bar stays
        // visible.
        if (standingCompetitor == null) return
        prepareList()
    }

    private fun prepareList() {
        list.clear()
        GlobalScope.launch(Dispatchers.Main) {
            list.add(PlayersSpinnerItem(UUID.randomUUID().toString(), this@FragmentStandingPlayers))
            // Sorting runs before filtering, and filter keeps order, so both groups below come out
            // in the chosen sort order.
            sortByType()
            // Players without a finish date are listed first, finished ones under a separate header
            val scheduledPlayers = standingCompetitor?.lineups?.filter { it.finishedAtDate == null }

            val finishedPlayers = standingCompetitor?.lineups?.filter { it.finishedAtDate != null }

            if (!scheduledPlayers.isNullOrEmpty()) {
                // The header shows the selected tournament name, or the all-tournaments string
                // when none is selected, followed by the season id.
                list.add(PlayersHeaderItem(UUID.randomUUID().toString(), this@FragmentStandingPlayers, "${selectedTournament?.name ?: context?.getString(
                    R.string.all_tournaments
                )}: ${standingCompetitor?.seasonId}"))
                scheduledPlayers.forEach { list.add(PlayersDetailsItem(UUID.randomUUID().toString(), it)) }
            }

            if (!finishedPlayers.isNullOrEmpty()) {
                list.add(PlayersHeaderItem(UUID.randomUUID().toString(), this@FragmentStandingPlayers, context?.getString(R.string.going)))
                finishedPlayers.forEach { list.add(PlayersDetailsItem(UUID.randomUUID().toString(), it)) }
            }

            // The no-data row appears under the spinner only when both groups are empty or the
            // lineups are null.
            if (scheduledPlayers.isNullOrEmpty() && finishedPlayers.isNullOrEmpty()) list.add(NoDataItem(UUID.randomUUID().toString(), "${context?.getString(R.string.no_data_players)} ${standingCompetitor?.seasonId}!"))

            adapter?.updateDataSet(list)
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
    }

    private fun sortByType() {
        val sort = sortType ?: return
        when(sort.isDescending) {
            // compareValues treats null as smaller, so ascending puts null fields first and
            // descending puts them last. The sort is stable, so ties keep their previous order.
            false -> standingCompetitor?.lineups?.sortWith(Comparator { o1: StandingPlayer, o2: StandingPlayer -> compareValues(o1.returnSortFieldByType(sortType), o2.returnSortFieldByType(sortType)) })
            true -> standingCompetitor?.lineups?.sortWith(Comparator { o1: StandingPlayer, o2: StandingPlayer -> compareValues(o2.returnSortFieldByType(sortType), o1.returnSortFieldByType(sortType)) })
        }
    }

    /**
     * Each of these season and tournament members returns null, or does nothing, when the host
     * activity is not an ActivityNews.
     */
    override val selectedSeasonName: String? get() = (activity as? ActivityNews)?.getSelectedSeasonName()

    override val seasonList: List<Season>? get() = (activity as? ActivityNews)?.getSeasonsList()

    override fun onSelectedSeason(name: String?) {(activity as? ActivityNews)?.onSelectedSeason(name)}

    override val selectedTournament: Tournament? get() = (activity as? ActivityNews)?.getSelectedTournament()

    override val tournamentsList: List<Tournament>? get() = (activity as? ActivityNews)?.getTournamentList()

    override fun onSelectedTournament(tournament: Tournament?) {
        (activity as? ActivityNews)?.onSelectedTournament(tournament)
        // Rebinds the existing rows without calling prepareList, so the list itself is not
        // rebuilt.
        adapter?.notifyDataSetChanged()
    }

    override val selectedTypeSort: PlayersSortingType? get() {
        return sortType
    }

    override fun onSelectedTypeMode(type: PlayersSortingType) {
        sortType = type
        // The direction flips before the rebuild. A type arriving with isDescending false sorts
        // descending, and picking the same object again sorts ascending, because the flag is
        // stored on the type object itself.
        type.isDescending = !type.isDescending
        prepareList()
        adapter?.notifyDataSetChanged()
    }

}
