/*
 * Lets the user rename a FantasyLeague. The input is prefilled with the current name, and a
 * non-empty entry is sent with the league to EditFantasyLeagueListener.onEditLeague before the
 * dialog closes.
 */
package sport.sport.ba.ui.fantasy.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague

class DialogEditFantasyLeague(val activity: Activity, val listener : EditFantasyLeagueListener, val league: FantasyLeague) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is requested before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(sport.sport.ba.R.layout.dialog_edit_fantasy_league)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        findViewById<EditText>(R.id.input).setText(league.name)

        findViewById<Button>(R.id.action_btn).setOnClickListener {
            // An empty field leaves the dialog open and calls nothing, while text made only of
            // spaces is not empty and goes through.
            if (findViewById<EditText>(R.id.input).text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            listener.onEditLeague(findViewById<EditText>(R.id.input).text.toString(), league)
            dismiss()
        }
    }
}
