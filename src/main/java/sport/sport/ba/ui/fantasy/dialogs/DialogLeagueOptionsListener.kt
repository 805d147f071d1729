/*
 * Callbacks through which DialogLeagueOptions reports the action picked for a league.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyLeague

interface DialogLeagueOptionsListener {
    fun onLeagueResults(league: FantasyLeague)
    fun onEditLeague(league: FantasyLeague)
    fun onInviteFriend(league: FantasyLeague)
    fun onLeaveLeague(league: FantasyLeague)
}
