/*
 * Total and remaining counts, both 0 unless present in JSON.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayersAmount {
    @Expose
    val total = 0

    @Expose
    val remain = 0
}
