/*
 * Callbacks through which ActionPlayerDialog reports which action was picked for a player.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyPlayer

interface ActionPlayerListener {
    fun onActionRemovePlayer(player : FantasyPlayer)
    fun onChooseTransfer(player : FantasyPlayer)
    fun onActionActivePlayer(player : FantasyPlayer)
    fun onShowProfile(player: FantasyPlayer)
}
