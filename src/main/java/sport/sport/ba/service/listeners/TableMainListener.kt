/*
 * Callbacks that receive a chosen League or Sport, either of which may be null.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.data.League
import sport.sport.ba.model.data.Sport

interface TableMainListener {
    fun onLeagueSelected(selectedLeague: League?)
    fun onSportSelected(selectedSport: Sport?)
}
