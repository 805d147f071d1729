/*
 * Shows an action dialog for one player of the user's fantasy squad and reveals only the actions
 * that fit that player's role. onCreate does all the work. It sets the title to the player's name
 * and chooses which buttons to show from the player's flags and the squad list. It then wires each
 * button so that a click dismisses the dialog before calling the matching MyTeamPlayerListener
 * method.
 */
package sport.sport.ba.ui.fantasy.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyPlayer
import sport.sport.ba.model.fantasy.FantasyPlayerPositionType

/**
 * players is the whole squad, and it is searched only in the goalkeeper case to find who is
 * currently selected for substitution.
 */
class MyTeamPlayerDialog(val activity: Activity, val listener: MyTeamPlayerListener, val player: FantasyPlayer, val players: List<FantasyPlayer>) :
    Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_action_my_team)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.title_notification).text = player.name
        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        when {
            // Branches are tested in order and only the first match runs. A substitute goalkeeper
            // never reaches the general substitute branch, and a player flagged as both captain
            // and vice captain gets the vice captain options. Only the listed buttons are made
            // visible here; the others keep the visibility set in the layout.
            player.isSubstitute && player.positionDescription == FantasyPlayerPositionType.GK -> {
                // A substitute goalkeeper can only be swapped with the goalkeeper already selected for substitution
                val hasDashBoard = players.find { it.isSelectedForSubstitution }
                // If nobody is selected, or the selected player is not a goalkeeper, this branch
                // reveals no action button.
                if (hasDashBoard != null && hasDashBoard.positionDescription == FantasyPlayerPositionType.GK) {
                    findViewById<Button>(R.id.change_player).visibility = View.VISIBLE
                }
            }
            // A player already picked for substitution is offered only a revert, not a change or
            // armband action.
            player.isSelectedForSubstitution -> {
                findViewById<Button>(R.id.revert_player).visibility = View.VISIBLE
            }
            player.isSubstitute -> {
                findViewById<Button>(R.id.change_player).visibility = View.VISIBLE
            }
            player.isViceCaptain -> {
                findViewById<Button>(R.id.change_player).visibility = View.VISIBLE
                findViewById<Button>(R.id.set_captain).visibility = View.VISIBLE
            }
            player.isCaptain -> {
                findViewById<Button>(R.id.change_player).visibility = View.VISIBLE
                findViewById<Button>(R.id.set_vice_captain).visibility = View.VISIBLE
            }
            else -> {
                findViewById<Button>(R.id.change_player).visibility = View.VISIBLE
                findViewById<Button>(R.id.set_captain).visibility = View.VISIBLE
                findViewById<Button>(R.id.set_vice_captain).visibility = View.VISIBLE
            }
        }

        // Listeners are attached to every button whatever its visibility, and each click dismisses
        // first and then notifies the listener with this dialog's player.
        findViewById<Button>(R.id.change_player).setOnClickListener {
            dismiss()
            listener.onChange(player)
        }
        findViewById<Button>(R.id.set_captain).setOnClickListener {
            dismiss()
            listener.onSetCaptain(player)
        }
        findViewById<Button>(R.id.set_vice_captain).setOnClickListener {
            dismiss()
            listener.onSetViceCaptain(player)
        }
        findViewById<Button>(R.id.revert_player).setOnClickListener {
            dismiss()
            listener.onRevert()
        }
        findViewById<Button>(R.id.show_profile).setOnClickListener {
            dismiss()
            listener.onShowProfile(player)
        }
    }
}
