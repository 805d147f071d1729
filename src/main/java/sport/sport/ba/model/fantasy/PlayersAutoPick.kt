/*
 * Pairs the auto-pick amounts with the grouped player lists.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayersAutoPick {
    @Expose
    val amount: PlayersAmount? = null

    @Expose
    val players: PlayersPlayer? = null
}
