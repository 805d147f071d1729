/*
 * Adds tap callbacks keyed by FantasyPlayerTag, so empty pitch slots can be reported as well as
 * filled ones.
 */
package sport.sport.ba.ui.fantasy.choose_team

import sport.sport.ba.model.fantasy.FantasyPlayerTag

interface ChooseTeamListener:BaseTeamListener {
    fun onPlayerSelected(tag: FantasyPlayerTag)
    fun onRemoveSelected(tag: FantasyPlayerTag)
    fun onInfoSelected(tag: FantasyPlayerTag)
}
