/*
 * Callback that FragmentFantasyTeam fulfils by opening the team-creation screen through its
 * parent.
 */
package sport.sport.ba.ui.fantasy.team

interface IFragmentFantastTeam {

    fun inflateFragment()

}
