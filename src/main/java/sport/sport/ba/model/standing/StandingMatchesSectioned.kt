/*
 * Holds one entry of a sectioned standings list, tagged with a StandingMatchesViewType. The
 * nullable seasons, match and statistic fields start as null and are set after construction.
 */
package sport.sport.ba.model.standing

import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.data.Season

class StandingMatchesSectioned(
    val idHeader: Long,
    val standingMatchesViewType: StandingMatchesViewType,
    val title: String? = null
) {
    var seasons: List<Season>? = null
    var match: ScheduleMatchData? = null
    var statistic: StandingStats? = null
    var isTotalStatisic: Boolean = false
}
