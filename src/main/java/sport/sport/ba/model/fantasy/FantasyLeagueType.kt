/*
 * Fantasy league kinds; Gson matches JSON values against these exact constant names.
 */
package sport.sport.ba.model.fantasy

enum class FantasyLeagueType {
    private_,
    public_
}
