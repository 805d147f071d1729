/*
 * Lets the list adapter report a tapped player and fetch the rows to show.
 */
package sport.sport.ba.ui.fantasy.choose_player

import sport.sport.ba.model.fantasy.FantasyPlayer

interface ChoosePlayerListener {
    fun onPlayerSelected(player: FantasyPlayer)
    fun getList(): MutableList<FantasyPlayer>
}
