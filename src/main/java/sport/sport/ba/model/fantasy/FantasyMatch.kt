/*
 * A match row for fantasy views: home and away competitor short names and a preformatted result
 * string.
 */
package sport.sport.ba.model.fantasy

import com.google.gson.annotations.SerializedName

class FantasyMatch {
	@SerializedName("home_competitor_short_name") val homeCompetitorName: String? = null
	@SerializedName("away_competitor_short_name") val awayCompetitorName: String? = null
	@SerializedName("result_formatted") val resultFormatted: String? = null
}
