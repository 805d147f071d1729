/*
 * FantasyPlayer is a Gson-mapped, Serializable fantasy player with position, club, value, points
 * and line-up flags. The starter, captain, vice-captain and substitute flags are stored as Any and
 * read through boolean helpers that accept either a number or a Boolean. isActive,
 * isSelectedForSubstitution and isEligibleForSubstitution are plain mutable fields that start as
 * true, false and false. deepCopy builds an independent copy by writing the player to JSON and
 * parsing it back.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FantasyPlayer : Serializable {
    
    @Expose val id: Int? = null
    @SerializedName("position_id") val positionId: Int? = null
    @Expose val name: String? = null
    
    @SerializedName("first_name") val firstName: String? = null
    @SerializedName("last_name") val lastName: String? = null
    
    /**
     * Gson maps the JSON string onto an enum constant by name (GK, DF, MF, FW); a value matching
     * none leaves this null.
     */
    @SerializedName("position_desc") val positionDescription: FantasyPlayerPositionType? = null
    @SerializedName("competitor_id") val competitorId: Int? = null
    @Expose val photo: String? = null
    @Expose val value: Int = 0
    @Expose var order: Int? = null
    /**
     * Typed Any so the value can be a number or a boolean; read it through the is... helpers.
     */
    @Expose private var is_starter: Any? = null
    @Expose var is_captain: Any? = null
    @Expose var is_vice_captain: Any? = null
    @Expose var is_substitute: Any? = null
    @SerializedName("order_substitute") var orderSubstitute: Int? = null

    @Expose var position: Int? = null
    @Expose val points: Int? = null
    @Expose val tag: String? = null
    @SerializedName("competitor") val fantasyPlayerCompetitor: FantasyPlayerCompetitor? = null
    var isActive = true

	var isSelectedForSubstitution = false
	var isEligibleForSubstitution = false


    /**
     * True only for numeric 1 or Boolean true; null, strings and other values give false.
     */
    fun isStarter(): Boolean {
        return (is_starter as? Number)?.toDouble() == 1.0 || is_starter == true
    }

    /**
     * Same test as isStarter: Int 1 or Double 1.0 gives true, so a JSON 1 that Gson reads into an
     * Any as 1.0 still counts; 0 or 2 gives false.
     */
    val isCaptain: Boolean get() {
        return (is_captain as? Number)?.toDouble() == 1.0 || is_captain == true
    }

    val isViceCaptain: Boolean get() {
        return (is_vice_captain as? Number)?.toDouble() == 1.0 || is_vice_captain == true
    }

    val isSubstitute: Boolean get() {
        return (is_substitute as? Number)?.toDouble() == 1.0 || is_substitute == true
    }

    /**
     * The Gson round trip creates new nested objects such as fantasyPlayerCompetitor, so changes
     * to the copy do not reach the original; if anything throws, a blank FantasyPlayer with
     * default fields is returned instead.
     */
    fun deepCopy(): FantasyPlayer {
        return try {
            Gson().fromJson(Gson().toJson(this), FantasyPlayer::class.java)
        } catch (e: Exception) {
            null
        } ?: FantasyPlayer()
    }
}
