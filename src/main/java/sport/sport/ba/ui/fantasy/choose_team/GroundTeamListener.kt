/*
 * Declares GroundTeamListener as an interface with no members to implement.
 */
package sport.sport.ba.ui.fantasy.choose_team

interface GroundTeamListener {

}
