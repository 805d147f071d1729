/*
 * Wraps point entries under "data"; stays empty when the key is missing.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose

class PlayerPoints {

    @Expose
    val data: List<PlayerPoint> = emptyList()
}
