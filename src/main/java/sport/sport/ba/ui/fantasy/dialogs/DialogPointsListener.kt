/*
 * Asks to show a player's profile; the player argument may be null.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyPlayer

interface DialogPointsListener {
    fun onShowProfile(fantasyPlayer : FantasyPlayer?)
}
