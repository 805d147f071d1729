/*
 * Gson model of a competitor's identity and display data, with short_name read into shortName and
 * every field nullable.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompetitorInfo(
    @Expose
    val id: Int?,
    @Expose
    val name: String?,
    @SerializedName("short_name")
    val shortName: String?,
    @Expose
    val logo: String?,
    @Expose
    val color: String?,
    @Expose
    val tag: String?
)
