/*
 * Describes one section of a match details list. Only the constructor fields take part in the
 * generated equals and hashCode; the mutable body fields are set after creation and are ignored
 * there.
 */
package sport.sport.ba.model.standing

import sport.sport.ba.model.data.ScheduleMatchData

data class MatchDetailsSectioned(
    val headerId: Long,
    val type: MatchDetailsSectionedType,
    val title: String? = null
) {

    var matchDetailsObj: MatchDetailsObj? = null
    var tournament: Tournament? = null
    var match: ScheduleMatchData? = null
    var player: MatchPlayer? = null
    var manager: CompetitorManager? = null
    var isLast = false
    var tag: String? = null

}
