/*
 * One dialog serves both joining and creating a league, chosen by isForJoin. That flag picks the
 * title, description and input hint strings. It also decides whether a non-empty input goes to
 * onJoinLeagueDialog or onCreateLeagueDialog before the dialog closes.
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

class JoinCreateFantasyLeagueDialog(val isForJoin : Boolean, val activity: Activity, val listener : JoinCreateFantasyLeagueListener) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must precede setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(sport.sport.ba.R.layout.dialog_join_create_fantasy_league)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        // For example, isForJoin true gives join_league_dialog_title here and sends the input to
        // onJoinLeagueDialog below. False uses the create_ strings and onCreateLeagueDialog.
        findViewById<TextView>(R.id.title_notification).text = activity.getString(if (isForJoin) R.string.join_league_dialog_title else R.string.create_league_dialog_title)

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.description).text = activity.getString(if (isForJoin) R.string.join_league_dialog_description else R.string.create_league_dialog_description)

        findViewById<EditText>(R.id.input).hint = activity.getString(if (isForJoin) R.string.join_league_dialog_input else R.string.create_league_dialog_input)

        findViewById<Button>(R.id.action_btn).setOnClickListener {
            // An empty input keeps the dialog open and calls neither callback.
            if (findViewById<EditText>(R.id.input).text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (isForJoin) {
                listener.onJoinLeagueDialog(findViewById<EditText>(R.id.input).text.toString())
            } else {
                listener.onCreateLeagueDialog(findViewById<EditText>(R.id.input).text.toString())
            }
            dismiss()
        }
    }
}
