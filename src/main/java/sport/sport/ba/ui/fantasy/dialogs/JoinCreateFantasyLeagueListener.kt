/*
 * Receives the input text from JoinCreateFantasyLeagueDialog, split by mode.
 */
package sport.sport.ba.ui.fantasy.dialogs

interface JoinCreateFantasyLeagueListener {
    fun onCreateLeagueDialog(input : String)
    fun onJoinLeagueDialog(input : String)
}
