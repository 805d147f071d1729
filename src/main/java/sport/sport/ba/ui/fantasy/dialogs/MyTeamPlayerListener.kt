/*
 * Callbacks through which MyTeamPlayerDialog reports the action chosen for a player; onRevert
 * takes no player.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyPlayer

interface MyTeamPlayerListener {
    fun onChange(fantasyPlayer: FantasyPlayer)
    fun onSetCaptain(fantasyPlayer: FantasyPlayer)
    fun onSetViceCaptain(fantasyPlayer: FantasyPlayer)
    fun onShowProfile(fantasyPlayer: FantasyPlayer)
    fun onRevert()
}
