/*
 * The club of a fantasy player as read from JSON: id, names, abbreviation, logo, color and tag,
 * with separate shirt values for outfield players and for goalkeepers in shirtGK. It is
 * Serializable so it can travel inside a Serializable FantasyPlayer.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FantasyPlayerCompetitor : Serializable {

    @Expose val id: Int? = null
    @Expose val name: String? = null
    @SerializedName("short_name") val shortName: String? = null
	@Expose val abbreviation: String? = null
	@Expose val logo: String? = null
	@Expose val color: String? = null
	@Expose val shirt: String? = null
	@SerializedName("shirt_gk") val shirtGK: String? = null
	@Expose val tag: String? = null

}
