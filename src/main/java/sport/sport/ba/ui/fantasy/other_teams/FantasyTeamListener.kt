/*
 * Supplies FantasyTeamAdapter with resume, dream-team and profile state, and is passed on to its
 * points and resume view holders.
 */
package sport.sport.ba.ui.fantasy.other_teams

import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyResume

interface FantasyTeamListener {
    fun getFantasyResume(): FantasyResume?
    fun isDreamTeam(): Boolean
    fun getUserProfile(): FantasyProfile?
    fun onChangeRound(isPrevious: Boolean)
    fun onShowDreamTeam()
}
