/*
 * Offers actions for one FantasyPlayer and hands the choice to an ActionPlayerListener. onCreate
 * titles the dialog with the player's name and reveals buttons according to isActive. Each action
 * button dismisses the dialog and then calls the matching listener method with that player.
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

class ActionPlayerDialog(val activity: Activity, val listener : ActionPlayerListener, val player: FantasyPlayer) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(sport.sport.ba.R.layout.dialog_action_choose_team)
        // This is set after the content so the dialog spans the screen width and its height wraps
        // its content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.title_notification).text = player.name

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // Visibility is only ever set to VISIBLE here: an active player reveals remove, and an
        // inactive one reveals activate and transfer. Any button not revealed keeps the visibility
        // its layout gives it.
        if (player.isActive) {
            findViewById<Button>(R.id.remove_player).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.active_player).visibility = View.VISIBLE
            findViewById<Button>(R.id.choose_transfer).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.remove_player).setOnClickListener {
            dismiss()
            listener.onActionRemovePlayer(player)
        }
        findViewById<Button>(R.id.active_player).setOnClickListener {
            dismiss()
            listener.onActionActivePlayer(player)
        }
        findViewById<Button>(R.id.choose_transfer).setOnClickListener {
            dismiss()
            listener.onChooseTransfer(player)
        }
        findViewById<Button>(R.id.show_profile).setOnClickListener {
            dismiss()
            listener.onShowProfile(player)
        }
    }
}
