/*
 * Shows a fantasy team as a RecyclerView whose row order is held in list, an ordered set of
 * section types rebuilt by updateList from the two listeners. getItemCount reserves one extra
 * position past the end of list, and getItemViewType maps that position to the rules footer. Until
 * updateList runs, list is empty and only that footer appears. Each section's enum ordinal is its
 * view type, which onCreateViewHolder turns back into the enum to pick a layout and holder.
 * onBindViewHolder calls the generic bind() on holders that implement BaseVHListener, then fills
 * the text of the title rows.
 */
package sport.sport.ba.ui.fantasy.other_teams

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.EmptyVH
import sport.sport.ba.service.viewholders.TitleSimpleVH
import sport.sport.ba.ui.fantasy.choose_team.ChooseTeamGroundVH
import sport.sport.ba.ui.fantasy.other_teams.view_holder.FantasyPlayersNoPointsVH
import sport.sport.ba.ui.fantasy.other_teams.view_holder.PointsTransfersVH
import sport.sport.ba.ui.fantasy.rules.FantasyRuleVH
import sport.sport.ba.ui.fantasy.sponsor.SponsorsVH
import sport.sport.ba.ui.fantasy.team.my_team.MyTeamListener
import sport.sport.ba.ui.fantasy.team.my_team.TeamSubstituteVH
import sport.sport.ba.ui.fantasy.team.points.FantasyTeamResumeVH

class FantasyTeamAdapter(
    val inflater: LayoutInflater,
    val listener: FantasyTeamListener,
    val baseTeamListener: MyTeamListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class OtherFantasyVHType {
        HEADER_ROUND, POINTS_TRANSFERS, HEADER_TEAM, GROUND, EMPTY, NO_PLAYERS, SUBSTITUTION, SPONSORS, RESUME, RULES
    }

    var list = mutableListOf<OtherFantasyVHType>()

    /**
     * The player state decides the rows: null players gives 3 rows, an empty player list gives 4,
     * and any other list gives 6. For example, with players, a resume and dream team on, the rows
     * are HEADER_ROUND, POINTS_TRANSFERS, HEADER_TEAM, GROUND, SPONSORS, RESUME, and getItemCount
     * is 7.
     */
    fun updateList() {
        list = if (baseTeamListener.getPlayers() == null) mutableListOf(
            OtherFantasyVHType.HEADER_ROUND, OtherFantasyVHType.POINTS_TRANSFERS, OtherFantasyVHType.EMPTY
        )
        else if(baseTeamListener.getPlayers()?.isEmpty() ?: false) mutableListOf(
            OtherFantasyVHType.HEADER_ROUND, OtherFantasyVHType.POINTS_TRANSFERS, OtherFantasyVHType.NO_PLAYERS, OtherFantasyVHType.EMPTY
        )
        else mutableListOf(
            OtherFantasyVHType.HEADER_ROUND, OtherFantasyVHType.POINTS_TRANSFERS,
            OtherFantasyVHType.HEADER_TEAM, OtherFantasyVHType.GROUND, OtherFantasyVHType.SPONSORS,
            OtherFantasyVHType.SUBSTITUTION)
        if (listener.getFantasyResume() != null) list.add(OtherFantasyVHType.RESUME)
        // Only the branch with players contains SUBSTITUTION, so this removal changes nothing in
        // the other two branches.
        if (listener.isDreamTeam()) list.remove(OtherFantasyVHType.SUBSTITUTION)
    }

    // The position after the last list item is the rules footer.
    override fun getItemViewType(position: Int): Int {
        return if (position == this.list.size) OtherFantasyVHType.RULES.ordinal
        else this.list[position].ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are enum ordinals, so values()[viewType] reverses getItemViewType. Every type
        // except EMPTY has its own branch, so only EMPTY reaches the EmptyVH fallback.
        val type = OtherFantasyVHType.values()[viewType]
        return when(type) {
            OtherFantasyVHType.HEADER_ROUND, OtherFantasyVHType.HEADER_TEAM -> {
                val view = inflater.inflate(R.layout.item_header_title, parent, false)
                TitleSimpleVH(view)
            }
            OtherFantasyVHType.POINTS_TRANSFERS -> {
                val view = inflater.inflate(R.layout.item_points_transfers, parent, false)
                PointsTransfersVH(view, listener, baseTeamListener)
            }
            OtherFantasyVHType.NO_PLAYERS -> {
                val view = inflater.inflate(R.layout.item_no_data_players_points, parent, false)
                FantasyPlayersNoPointsVH(view)
            }
            OtherFantasyVHType.GROUND -> {
                val view = inflater.inflate(R.layout.item_choose_team_ground, parent, false)
                ChooseTeamGroundVH(view, baseTeamListener)
            }
            OtherFantasyVHType.SUBSTITUTION -> {
                val view = inflater.inflate(R.layout.item_substitute_team, parent, false)
                TeamSubstituteVH(view, baseTeamListener)
            }
            OtherFantasyVHType.SPONSORS -> {
                val view = inflater.inflate(R.layout.item_sponsors, parent, false)
                SponsorsVH(view)
            }
            OtherFantasyVHType.RESUME -> {
                val view = inflater.inflate(R.layout.item_fantasy_team_resume, parent, false)
                // The round name is read once, when the holder is created, and an empty string is
                // used when there is no round info.
                FantasyTeamResumeVH(view, listener, baseTeamListener.getRoundInfo()?.name ?: "")
            }
            OtherFantasyVHType.RULES -> {
                val view = inflater.inflate(R.layout.item_fantasy_rule, parent, false)
                FantasyRuleVH(view)
            }
            else -> EmptyVH(inflater, parent)
        }
    }

    /**
     * The extra slot is the rules footer that getItemViewType returns for position list.size.
     */
    override fun getItemCount(): Int = this.list.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseVHListener) holder.bind()
        when(holder) {
            is TitleSimpleVH -> holder.bind(if (position == 0) baseTeamListener.getRoundInfo()?.name ?: ""
            else "${baseTeamListener.fantasyTeam()?.name ?: "-"} (${listener.getUserProfile()?.username ?: "-"})", null)
        }
    }
}
