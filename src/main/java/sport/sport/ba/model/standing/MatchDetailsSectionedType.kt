/*
 * Lists the six section kinds a MatchDetailsSectioned entry can take as its type.
 */
package sport.sport.ba.model.standing

enum class MatchDetailsSectionedType {

    TOURNAMENT_DETAIL,
    MATCH_DETAIL,
    HOME_FORMATION,
    AWAY_FORMATION,
    HOME_MATCHES,
    AWAY_MATCHES

}
