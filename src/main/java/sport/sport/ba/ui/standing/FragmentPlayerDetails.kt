/*
 * Shows one player's details as a sectioned list with sticky headers, and reloads it when another
 * season is chosen. initView sets up the progress bar and adapter, reads the player id from the
 * arguments and calls getPlayer. getPlayer sends the request through makeRequest. A non-null
 * result sets the action bar title and is handed to prepareList, which turns it into rows.
 * onSelectedSeason stores the season name and repeats the request, and seasonList returns the
 * seasons from the last result.
 */
package sport.sport.ba.ui.standing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import kotlinx.android.synthetic.main.layout_recycler_progress.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import sport.sport.ba.R
import sport.sport.ba.model.data.Season
import sport.sport.ba.model.standing.PlayerDetailsObj
import sport.sport.ba.model.standing.PlayerDetailsSectioned
import sport.sport.ba.model.standing.PlayerDetailsSectionedType
import sport.sport.ba.service.listeners.PlayerDetailsView
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.standing.adapter.AdapterPlayerDetails

class FragmentPlayerDetails : FragmentBase(), PlayerDetailsView {

    private var adapter: AdapterPlayerDetails? = null
    private var playerId: Int? = null
    override val layoutResId = R.layout.layout_recycler_progress
    private var playerDetailsObj: PlayerDetailsObj? = null
    private var progressBar: ProgressBar? = null
    override var selectedSeasonName: String? = null
    private var seasons: List<Season>? = null


    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        progressBar = contentView.progress
        setAdapterRecycler(contentView)
        // A fragment built by initFragment with a null id stores -1 here, so playerId is -1 rather
        // than null.
        playerId = arguments?.getInt("standing_player_id")
        getPlayer()
    }

    private fun setAdapterRecycler(v: View) {
        adapter = AdapterPlayerDetails(layoutInflater, this)
        v.recycler.layoutManager = LinearLayoutManager(activity)
        v.recycler.adapter = adapter
        // The decoration is given the same adapter the recycler uses.
        v.recycler.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
    }

    private fun getPlayer() {
        // It stays visible until prepareList hides it after the rows are added.
        progressBar?.visibility = View.VISIBLE
        // On the first load selectedSeasonName is null. After a result arrives it holds the season
        // id from that result, so later requests send that value.
        makeRequest(service?.getPlayer(playerId, selectedSeasonName), progressBar) { playerDetailsObj ->
            if (playerDetailsObj == null) return@makeRequest
            //set actionbar player name
            this.playerDetailsObj = playerDetailsObj
            actionBar?.title = playerDetailsObj.player?.name
            prepareList(playerDetailsObj)
        }
    }


    private fun prepareList(p: PlayerDetailsObj) {
        // Runs on the main dispatcher because it updates the adapter and the progress bar.
        GlobalScope.launch(Dispatchers.Main) {

            val listSectioned = ArrayList<PlayerDetailsSectioned>()

            // The first argument groups rows: -1 and -2 for the player and spinner rows, and 1, 2
            // and 3 for statistics, next matches and previous matches, each with its own header
            // text. For example, 2 stats and 1 next match give five rows: player, spinner, stat,
            // stat, next match.
            val playerSectioned = PlayerDetailsSectioned(-1, PlayerDetailsSectionedType.PLAYER, null)
            playerSectioned.player = p.player
            playerSectioned.playerSeasons = p.playerSeasons
            listSectioned.add(playerSectioned)

            val spinnerSectioned = PlayerDetailsSectioned(-2, PlayerDetailsSectionedType.SPINNER, null)
            // Replaces whatever name the user chose with the season id the result reports.
            selectedSeasonName = p.seasonId
            seasons = p.playerSeasons
            listSectioned.add(spinnerSectioned)

            // A null list adds no rows, and neither do next or previous matches below.
            p.stats?.forEach {
                val statisticSectioned = PlayerDetailsSectioned(1, PlayerDetailsSectionedType.STATISTIC, getString(R.string.statistic))
                statisticSectioned.statistic = it
                listSectioned.add(statisticSectioned)
            }

            p.nextMatches?.forEach {
                val matchNexSectioned = PlayerDetailsSectioned(2, PlayerDetailsSectionedType.MATCHES_NEXT, getString(R.string.next_matches))
                matchNexSectioned.match = it
                listSectioned.add(matchNexSectioned)
            }

            p.prevMatches?.forEach {
                val matchPrevSectioned = PlayerDetailsSectioned(3, PlayerDetailsSectionedType.MATCHES_PREV, getString(R.string.prev_matches))
                matchPrevSectioned.match = it
                listSectioned.add(matchPrevSectioned)
            }

            // competitor id of the first season, or -1 when the player has no seasons
            adapter?.addList(listSectioned, if (!p.playerSeasons.isNullOrEmpty()) p.playerSeasons!![0].competitorId else -1)
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Reloads the whole player, and prepareList then rebuilds every row for the new season.
     */
    override fun onSelectedSeason(seasonName: String?) {
        selectedSeasonName = seasonName
        getPlayer()
    }

    /**
     * Stays null until the first result has been prepared.
     */
    override val seasonList: List<Season>? get() = seasons

    companion object {
        @JvmStatic
        fun initFragment(playerId: Int?): FragmentPlayerDetails {
            val fragment = FragmentPlayerDetails()
            val args = Bundle()
            // A null id is stored as -1, because a Bundle int cannot hold null.
            args.putInt("standing_player_id", playerId ?: -1)
            fragment.arguments = args
            return fragment
        }
    }
}
