/*
 * Holds a nullable list of schedule matches mapped from JSON by Gson.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose

import sport.sport.ba.model.data.ScheduleMatchData

data class CompetitorMatches (
    @Expose
    val matches: List<ScheduleMatchData>?
)
