/*
 * Lists the kinds of section a player details row can represent.
 */
package sport.sport.ba.model.standing

enum class PlayerDetailsSectionedType {
    PLAYER, SPINNER, STATISTIC, MATCHES_NEXT, MATCHES_PREV
}
