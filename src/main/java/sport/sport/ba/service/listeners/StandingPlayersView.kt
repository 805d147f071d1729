/*
 * Adds a tournament list, the selected tournament and a nullable tournament choice to the season
 * contract of ActivityNewsView.
 */
package sport.sport.ba.service.listeners

import sport.sport.ba.model.standing.Tournament

interface StandingPlayersView : ActivityNewsView {
    val tournamentsList: List<Tournament>?
    val selectedTournament:Tournament?
    fun onSelectedTournament(tournament: Tournament?)
}
