package sport.sport.ba.ui.fantasy.team.my_team

import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.ui.fantasy.choose_team.BaseTeamListener

/**
 * Callbacks for the my-team screen. TeamSubstituteVH reads each substitute slot through
 * findSubstituteByOrder and uses getValueText and calculateGroundHeight from the base listener.
 */
interface MyTeamListener : BaseTeamListener {
    fun getPlayers(): List<FantasyPlayer>?

    /*
     * User selected info for fantasy player
     */
    fun onInfoSelected(player : FantasyPlayer)

    /*
     * user selected Fantasy player card
     * can be called from any part of the card
     */
    fun onPlayerSelected(player : FantasyPlayer)

    /*
     * user wants to remove player from playing Eleven
     */
    fun onRemoveSelected(player : FantasyPlayer)

    /*
     * find substitute from players
     */
    fun findSubstituteByOrder(order : Int) : FantasyPlayer?
}
