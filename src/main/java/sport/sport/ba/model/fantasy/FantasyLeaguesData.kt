/*
 * Wrapper for a JSON list of fantasy leagues, empty by default.
 */
package sport.sport.ba.model.fantasy

class FantasyLeaguesData {
    val data: List<FantasyLeague> = emptyList()
}
