/*
 * Drives a RecyclerView whose rows follow the type list from listener.getVHTypes(), with one extra
 * RULES row always added at the end. getItemViewType turns each position into an enum ordinal, and
 * onCreateViewHolder turns that ordinal back into a holder and layout. onBindViewHolder calls bind
 * on BaseVHListener holders, then fills each league row from teamLeagueListener's private or
 * public list by its offset from the nearest header. getVHTypes is read in every call, so rows
 * only line up if it returns the same list throughout a layout pass.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.ui.fantasy.rules.FantasyRuleVH
import sport.sport.ba.ui.fantasy.team.my_team.TeamLeagueHeaderVH
import sport.sport.ba.ui.fantasy.team.my_team.TeamLeagueVH

class FantasyActionLeagueAdapter(
    val inflater: LayoutInflater,
    val listener: FantasyActionLeagueListener,
    val teamLeagueListener: FantasyTeamLeagueListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordinals serve as view type ids in both directions, through ordinal and values().
     */
    enum class ActionLeagueVHType {
        ACTION_LEAGUE,
        MY_LEAGUES_HEADER,
        LEAGUES_HEADER,
        LEAGUES,
        DEACTIVATE_TEAM,
        RULES
    }

    override fun getItemViewType(position: Int): Int {
        // The position equal to the list size is the extra last row. With types [ACTION_LEAGUE,
        // DEACTIVATE_TEAM], position 2 is RULES.
        return if (position == listener.getVHTypes().size)
            ActionLeagueVHType.RULES.ordinal else listener.getVHTypes()[position].ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ActionLeagueVHType.values()[viewType]) {
            ActionLeagueVHType.ACTION_LEAGUE -> ActionLeagueVH(
                inflater.inflate(R.layout.item_action_league, parent, false), listener)

            // Both header types share one holder, and the boolean tells it whether it is the
            // my-leagues header.
            ActionLeagueVHType.LEAGUES_HEADER, ActionLeagueVHType.MY_LEAGUES_HEADER ->
                TeamLeagueHeaderVH(
                    inflater.inflate(R.layout.item_league_global_header, parent, false),
                    ActionLeagueVHType.values()[viewType] == ActionLeagueVHType.MY_LEAGUES_HEADER)

            ActionLeagueVHType.LEAGUES -> TeamLeagueVH(
                inflater.inflate(R.layout.item_league_global, parent, false), teamLeagueListener)

            ActionLeagueVHType.DEACTIVATE_TEAM -> DeactivateTeamVH(
                inflater.inflate(R.layout.item_activate_team, parent, false), listener)

            ActionLeagueVHType.RULES -> FantasyRuleVH(
                inflater.inflate(R.layout.item_fantasy_rule, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return listener.getVHTypes().size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseVHListener) holder.bind()

        // The holder type is checked before getVHTypes()[position] is read, so the RULES position
        // past the list end is never indexed here.
        if (holder is TeamLeagueVH && listener.getVHTypes()[position] == ActionLeagueVHType.LEAGUES) {
            // Our leagues
            var ourLeaguesPosition = listener.getVHTypes().indexOf(ActionLeagueVHType.MY_LEAGUES_HEADER)

            // Global leagues
            var globalLeaguesPosition = listener.getVHTypes().indexOf(ActionLeagueVHType.LEAGUES_HEADER)

            // For [MY_LEAGUES_HEADER, LEAGUES, LEAGUES, LEAGUES_HEADER, LEAGUES], position 2 binds
            // private index 2-(0+1)=1.
            if (ourLeaguesPosition != -1 && (globalLeaguesPosition == -1 || position < globalLeaguesPosition) ) {
                (holder as TeamLeagueVH).bind(teamLeagueListener.getPrivateLeagues()[position - (ourLeaguesPosition + 1)])
            }

            // Rows at or after the public header take the public list. In the same example,
            // position 4 binds index 4-(3+1)=0.
            if (globalLeaguesPosition != -1 && position >= globalLeaguesPosition) {
                (holder as TeamLeagueVH).bind(teamLeagueListener.getPublicLeagues()[position - (globalLeaguesPosition+1)])
            }
        }
    }
}
