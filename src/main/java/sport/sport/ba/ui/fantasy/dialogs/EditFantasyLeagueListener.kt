/*
 * Receives the non-empty new name entered for a league.
 */
package sport.sport.ba.ui.fantasy.dialogs

import sport.sport.ba.model.fantasy.FantasyLeague

interface EditFantasyLeagueListener {
    fun onEditLeague(name : String, league: FantasyLeague)
}
