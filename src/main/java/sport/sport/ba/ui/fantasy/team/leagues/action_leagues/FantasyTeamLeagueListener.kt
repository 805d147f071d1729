/*
 * Supplies the private and public league lists that the adapter indexes by row offset, plus league
 * selection and options callbacks.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

import sport.sport.ba.model.fantasy.FantasyLeague

interface FantasyTeamLeagueListener {
    fun getPublicLeagues(): List<FantasyLeague>
    fun getPrivateLeagues(): List<FantasyLeague>
    fun onLeagueSelected(league: FantasyLeague)
    fun onLeagueOptions(league: FantasyLeague)
    fun areOptionsVisible(): Boolean
}
