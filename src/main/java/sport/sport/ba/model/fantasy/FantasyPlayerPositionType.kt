/*
 * Positions with squad count and on-field minimum, e.g. GK: 2 and 1.
 */
package sport.sport.ba.model.fantasy

enum class FantasyPlayerPositionType(val playersCount: Int, val minPlayersOnGround: Int) {
    GK(2, 1),
    DF(5, 3),
    MF(5, 2),
    FW(3, 1)
}
