/*
 * Callback that FragmentFantasyTeam answers by moving its pager back to the team page.
 */
package sport.sport.ba.ui.fantasy.team

interface ITeamListener {

    fun onTransferUpdated()

}
