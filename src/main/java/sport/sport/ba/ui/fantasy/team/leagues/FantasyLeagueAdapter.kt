/*
 * Holds a growing list of fantasy teams for the league screen. Each row is inflated from the team
 * item layout and bound by FantasyLeagueTeamVH, which reports taps to the shared listener.
 */
package sport.sport.ba.ui.fantasy.team.leagues

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyTeam

class FantasyLeagueAdapter(
    val inflater: LayoutInflater,
    val listener: FantasyLeagueTeamListener
) : RecyclerView.Adapter<FantasyLeagueTeamVH>() {

    private val list = mutableListOf<FantasyTeam>()

    /**
     * Duplicates are not filtered, and every call redraws the whole list.
     */
    fun addList(list: List<FantasyTeam>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FantasyLeagueTeamVH {
        return FantasyLeagueTeamVH(inflater.inflate(R.layout.item_fantasy_league_team, parent, false), listener)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: FantasyLeagueTeamVH, position: Int) {
        holder.bind(list[position])
    }
}
