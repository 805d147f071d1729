/*
 * One scoring entry: a description read from "type_desc", plus its points.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlayerPoint {

    @SerializedName("type_desc")
    val typeDescription: String? = null

    @Expose
    val points = 0
}
