/*
 * Loads highlighted tournaments and then the sports list, flattens both into one sectioned list
 * and shows it in a RecyclerView with sticky headers. Row taps come back through TableMainListener
 * and are passed to the parent fragment, which is cast to SportListener and
 * FragmentLeagues.LeaguesListener.
 */
package sport.sport.ba.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import sport.sport.ba.R
import sport.sport.ba.model.data.League
import sport.sport.ba.model.data.Sport
import sport.sport.ba.model.data.TableHighlighted
import sport.sport.ba.service.listeners.TableMainListener
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.search.adapter.SportsAdapter
import sport.sport.ba.ui.search.adapter.TableSportSectioned
import sport.sport.ba.ui.search.adapter.TableSportType

class FragmentSports : FragmentBase(), TableMainListener {

    /**
     * Owned by this fragment and cleared and refilled on each load; the adapter receives it
     * through addData.
     */
    internal lateinit var list: MutableList<TableSportSectioned>
    internal var adapter: SportsAdapter? = null

    private var recyclerView: RecyclerView? = null
    internal var progressBar: ProgressBar? = null

    override val layoutResId = R.layout.layout_recycler_progress

    private var listener: SportListener? = null
    private var leagueListener: FragmentLeagues.LeaguesListener? = null

    init {
        list = ArrayList()
    }

    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        if (context == null) return
        // When restored with rows already loaded, view setup and loading are skipped.
        if (savedInstanceState != null && list.size > 0) return
        contentView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.windowBackground))

        // These are as? casts, so if the parent lacks an interface, the field stays null and
        // matching selections are dropped.
        listener = parentFragment as? SportListener
        leagueListener = parentFragment as? FragmentLeagues.LeaguesListener

        progressBar = contentView.findViewById(R.id.progressBar)
        recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        if (recyclerView != null)
            recyclerView!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = SportsAdapter(layoutInflater, this)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))

        getData()
    }

    private fun getData() {
        progressBar?.visibility = View.VISIBLE
        // Highlighted tournaments first, then the sports list
        makeRequest(service?.getHighlightedTournaments()) { highlighteds ->
            makeRequest(service?.getSports()) { sports -> onGetData(highlighteds, sports) }
        }
    }

    /**
     * Runs only after both requests have returned. Either list may be null, and then its rows are
     * skipped.
     */
    internal fun onGetData(highlighteds: List<TableHighlighted>?, sports: List<Sport>?) {
        if (context == null) return

        val headerOverview = getString(R.string.overview_tables)
        list.clear()

        // Rows of one highlighted group share one idPast value, and the sports share the next one.
        // For example, groups with two and one tournaments give rows 1,1,1 then 2,2, and every
        // sport row uses 3.
        var idPast: Long = 1
        // Builds the rows on the main thread, where the adapter and progress bar are updated.
        GlobalScope.launch(Dispatchers.Main) {
            if (highlighteds != null)
                for (highlighted in highlighteds) {
                    for (league in highlighted.tournaments)
                        list.add(TableSportSectioned(TableSportType.ITEM_LEAGUE, idPast, highlighted.sportTitle).setMLeague(league))
                    // After each group's tournaments, one more league row with no league set is
                    // added under the same title and idPast.
                    list.add(TableSportSectioned(TableSportType.ITEM_LEAGUE, idPast, highlighted.sportTitle))
                    idPast++
                }
            if (sports != null)
                for (sport in sports)
                    list.add(TableSportSectioned(TableSportType.ITEM_SPORT, idPast, headerOverview).setMSport(sport))

            adapter?.addData(list)
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Null leagues from the adapter are ignored, and the rest go to the parent.
     */
    override fun onLeagueSelected(league: League?) {
        if (league != null)
            leagueListener?.onLeagueSelected(league)
    }

    override fun onSportSelected(sport: Sport?) {
        if (sport != null)
            listener?.onSportSelected(sport)
    }

    interface SportListener {
        fun onSportSelected(sport: Sport)
    }

    companion object {
        val TAG = "FragmentSports"
    }
}
