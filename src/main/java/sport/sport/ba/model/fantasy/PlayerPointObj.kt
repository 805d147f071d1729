/*
 * Links a match and a player to that player's point entries.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayerPointObj {

    @Expose
    val fantasyMatch: FantasyMatch? = null

    @Expose
    val player: FantasyPlayer? = null

    @Expose
    val points: PlayerPoints? = null
}
