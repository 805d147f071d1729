/*
 * Represents one row of a sectioned player details list. The header id, type and title take part
 * in data class equality, while the mutable payload fields set after construction do not.
 */
package sport.sport.ba.model.standing

import sport.sport.ba.model.data.Player
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.model.data.Season

data class PlayerDetailsSectioned(val headerId: Long, val type: PlayerDetailsSectionedType, val title: String?) {

    var player: Player? = null
    var statistic: PlayerStatistic? = null
    var match: ScheduleMatchData? = null
    var playerSeasons: List<Season>? = null

}
