/*
 * Receives the entered email and the league to invite it to.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyLeague

interface InviteFantasyTeamListener {
    fun onSendInviteToEmail(email : String, league: FantasyLeague)
}
