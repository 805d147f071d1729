/*
 * Gson model of a lookup by tag whose fields are all nullable, with separate names for a
 * competitor and for a player.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckByTag(
    @Expose
    val id: Int?,
    @Expose
    val tag: String?,
    @SerializedName("sport_id")
    val sportId: Int?,
    @Expose
    val name: String?,
    @SerializedName("short_name")
    val competitorShortName: String?,
    @SerializedName("first_name")
    val playerFirstName: String?,
    @SerializedName("last_name")
    val playerLastName: String?
) {
    /**
     * True only when both first_name and last_name arrived non-null; if either name is missing,
     * the result counts as not a player.
     */
    fun isPlayer(): Boolean = playerFirstName != null && playerLastName != null
}
