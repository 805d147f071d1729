/*
 * One transfer: the player sold, the player bought and its points.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class TransfersCheckItem {
    @Expose
    val sold: FantasyPlayer? = null

    @Expose
    val bought: FantasyPlayer? = null

    @Expose
    val points = 0
}
