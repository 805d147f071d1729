/*
 * One side's data: nullable info and lineup, plus events, matches and managers declared non-null,
 * though Gson can still leave those null.
 */
package sport.sport.ba.model.standing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompetitorHomeAway(
    @SerializedName("info")
    val competitorInfo: CompetitorInfo?,
    @Expose
    val lineup: List<MatchPlayer>?,
    @Expose
    val events: List<PlayerEvent>,
    @Expose
    val matches: List<CompetitorMatches>,
    @Expose
    val manager: List<CompetitorManager>
)
