/*
 * Turns the listener's list of row types into RecyclerView rows, with one extra RULES row after
 * the list. Each row's view type is a ChooseTeamVHType ordinal, and onCreateViewHolder inflates
 * the matching layout and passes in the listener, or teamLeagueListener for league rows. Binding
 * first calls bind() on any BaseVHListener holder. League rows are then given a private or public
 * league, picked by their offset from the matching header. getVHTypes() is read again on every
 * callback, so changes to it only show consistently after the adapter is notified.
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.ui.fantasy.rules.FantasyRuleVH
import sport.sport.ba.ui.fantasy.sponsor.SponsorsVH
import sport.sport.ba.ui.fantasy.team.leagues.action_leagues.FantasyTeamLeagueListener
import sport.sport.ba.ui.fantasy.team.my_team.MyTeamListener
import sport.sport.ba.ui.fantasy.team.my_team.TeamLeagueHeaderVH
import sport.sport.ba.ui.fantasy.team.my_team.TeamLeagueVH
import sport.sport.ba.ui.fantasy.team.my_team.TeamSubstituteVH

class ChooseTeamAdapter<T : BaseTeamListener>(
    val inflater: LayoutInflater,
    val listener: T,
    val teamLeagueListener: FantasyTeamLeagueListener? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A position equal to the list size is the extra row counted by getItemCount; e.g. with 4
     * types, position 4 gives RULES.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == listener.getVHTypes().size) {
            ChooseTeamVHType.RULES.ordinal
        } else {
            listener.getVHTypes()[position].ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is an ordinal produced by getItemViewType, so indexing values() recovers the
        // same enum constant.
        return when (ChooseTeamVHType.values()[viewType]) {
            ChooseTeamVHType.USER -> {
                ChooseTeamUserVH(
                    inflater.inflate(
                        R.layout.item_choose_team_user,
                        parent,
                        false
                    ), listener
                )
            }
            ChooseTeamVHType.ROUND_INFO -> {
                RoundInfoVH(inflater.inflate(R.layout.item_round_info, parent, false), listener)
            }
            ChooseTeamVHType.AUTOMATIC_RESET -> {
                ChooseTeamAutomaticResetVH(
                    inflater.inflate(
                        R.layout.item_choose_team_automatic_reset,
                        parent,
                        false
                    ), listener
                )
            }
            // The safe cast passes null to the holder when the listener is not a MyTeamListener,
            // instead of throwing.
            ChooseTeamVHType.SUBSTITUTES -> {
                TeamSubstituteVH(
                    inflater.inflate(R.layout.item_substitute_team, parent, false),
                    listener as? MyTeamListener
                )
            }
            ChooseTeamVHType.GROUND -> {
                ChooseTeamGroundVH(
                    inflater.inflate(
                        R.layout.item_choose_team_ground,
                        parent,
                        false
                    ), listener
                )
            }
            ChooseTeamVHType.ACTION_DONE -> {
                ActionDoneTeamVH(
                    inflater.inflate(
                        R.layout.item_activate_team,
                        parent,
                        false
                    ), listener
                )
            }
            ChooseTeamVHType.RULES -> {
                FantasyRuleVH(inflater.inflate(R.layout.item_fantasy_rule, parent, false))
            }
            // Both header types share one holder; the boolean tells it whether it is showing the
            // my-leagues header.
            ChooseTeamVHType.LEAGUES_HEADER, ChooseTeamVHType.MY_LEAGUES_HEADER ->
                TeamLeagueHeaderVH(
                    inflater.inflate(R.layout.item_league_global_header, parent, false),
                    ChooseTeamVHType.values()[viewType] == ChooseTeamVHType.MY_LEAGUES_HEADER
                )
            ChooseTeamVHType.LEAGUES ->
                TeamLeagueVH(inflater.inflate(R.layout.item_league_global, parent, false), teamLeagueListener)
            ChooseTeamVHType.SPONSORS ->
                SponsorsVH(inflater.inflate(R.layout.item_sponsors, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // One more than the types list, for the trailing RULES row.
        return listener.getVHTypes().size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseVHListener)?.bind()
        // Without a league listener, league rows get only the generic bind above.
        if(teamLeagueListener == null) return
        // The is-check runs first, so the trailing RULES position, whose holder is a
        // FantasyRuleVH, never indexes past the end of getVHTypes().
        if(holder is TeamLeagueVH && listener.getVHTypes()[position] == ChooseTeamVHType.LEAGUES) {
            val beforeMyLeaguesIndex = listener.getVHTypes().indexOf(ChooseTeamVHType.MY_LEAGUES_HEADER)
            val beforeLeaguesIndex = listener.getVHTypes().indexOf(ChooseTeamVHType.LEAGUES_HEADER)
            // Private leagues are the rows after MY_LEAGUES_HEADER, up to LEAGUES_HEADER if that
            // header is present; e.g. MY_LEAGUES_HEADER at 5 and position 7 gives private league
            // 7-(5+1)=1.
            if(beforeMyLeaguesIndex != -1 && (beforeLeaguesIndex == -1 || position < beforeLeaguesIndex)) {
                holder.bind(teamLeagueListener.getPrivateLeagues()[position - (beforeMyLeaguesIndex + 1)])
            }
            // Public leagues start right after LEAGUES_HEADER; e.g. the header at 10 and position
            // 11 gives public league 0. This branch and the one above never both run, because the
            // position comparisons against beforeLeaguesIndex exclude each other.
            if(beforeLeaguesIndex != -1 && position >= beforeLeaguesIndex) {
                holder.bind(teamLeagueListener.getPublicLeagues()[position - (beforeLeaguesIndex + 1)])
            }
        }
    }
}
