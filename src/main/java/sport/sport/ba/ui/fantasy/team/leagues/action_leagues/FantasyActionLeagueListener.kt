/*
 * Supplies the adapter's row types and handles the join, create and deactivate buttons.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

interface FantasyActionLeagueListener {
    fun getVHTypes(): List<FantasyActionLeagueAdapter.ActionLeagueVHType>
    fun onJoinToLeague()
    fun onCreateLeague()
    fun onDeactivateTeam()
}
