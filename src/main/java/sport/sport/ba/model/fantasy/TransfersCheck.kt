/*
 * Total points plus each sold-and-bought pair of a transfer check.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class TransfersCheck {
    @Expose
    val points = 0

    @Expose
    val transfers: List<TransfersCheckItem> = emptyList()
}
