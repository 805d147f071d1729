/*
 * Defines what the choose-team list needs from its host screen. The adapter reads getVHTypes() to
 * lay out rows, view holders query the canPerform flags to style and enable buttons, and they call
 * the on-methods back when a button is clicked.
 */
package sport.sport.ba.ui.fantasy.choose_team

import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType
import sport.sport.ba.model.fantasy.FantasyPlayerTag
import sport.sport.ba.model.fantasy.FantasyProfile
import sport.sport.ba.model.fantasy.FantasyRound
import sport.sport.ba.model.fantasy.FantasyTeam

interface BaseTeamListener {
    fun fantasyProfile(): FantasyProfile?
    fun getTitleActionDone(): String
    fun fantasyTeam(): FantasyTeam?
    fun findPlayerByTag(playerTag: FantasyPlayerTag): FantasyPlayer?
    fun getRoundInfo(): FantasyRound?
    fun getVHTypes(): List<ChooseTeamVHType>
    fun getIconRemove(): Int
    fun calculateCurrentValue(): Int
    fun canPerformChooseAutomatic(): Boolean
    fun canPerformReset(): Boolean
    fun canPerformActionDone(): Boolean
    fun calculateGroundHeight(): Int
    fun getWeightSumForPlayerPositionType(playerPositionType: FantasyPlayerPositionType): Float
    fun onAutomaticChoose()
    fun onReset()
    fun onActionDone()
    fun getValueText(fantasyPlayer: FantasyPlayer?): String?
}
