/*
 * Bundles a match, its tournament and home and away competitors. SerializedName binds the
 * competitor fields to snake_case JSON keys.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sport.sport.ba.model.data.ScheduleMatchData

data class MatchDetailsObj(
    @Expose
    val match: ScheduleMatchData?,
    @Expose
    val tournament: Tournament?,
    @SerializedName("competitor_home")
    val competitorHome: CompetitorHomeAway?,
    @SerializedName("competitor_away")
    val competitorAway: CompetitorHomeAway?
)
