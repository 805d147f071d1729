/*
 * Callback fired when a league-team row is tapped. FantasyLeagueActivity answers by opening that
 * team.
 */
package sport.sport.ba.ui.fantasy.team.leagues

import sport.sport.ba.model.fantasy.FantasyTeam

interface FantasyLeagueTeamListener {

    fun onTeamSelected(fantasyTeam: FantasyTeam)

}
