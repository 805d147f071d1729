/*
 * Holds one player's entry in a match as parsed from JSON: photo, position label, events, and a
 * starter flag defaulting to false.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MatchPlayer(
    @Expose val id: Int?,
    @Expose val name: String,
    @SerializedName("player_photo") val playerPhoto: String?,
    @SerializedName("position_label") val positionDescription: String?,
    @Expose val events: EventsMatchPlayer?,
    @SerializedName("starter") val isStarter: Boolean = false
)
