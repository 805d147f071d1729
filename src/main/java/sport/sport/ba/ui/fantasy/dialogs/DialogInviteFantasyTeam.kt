/*
 * Shows a league's invite token and takes an email address to invite to that league. The
 * description is built from an HTML string resource filled with the escaped league name. The
 * action button passes a non-empty email with the league to
 * InviteFantasyTeamListener.onSendInviteToEmail, then dismisses.
 */
package sport.sport.ba.ui.fantasy.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyLeague

class DialogInviteFantasyTeam(val activity: Activity, val listener : InviteFantasyTeamListener, val token : String, val league: FantasyLeague) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(sport.sport.ba.R.layout.dialog_invite_fantasy_team)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.code).text = token

        // The string resource holds HTML, and league.name is escaped and filled in before it is parsed.
        val description = activity.getString(R.string.invite_for_league_description, TextUtils.htmlEncode(league.name.orEmpty()))
        // API 24 and up take a mode flag for fromHtml, and older versions only the one-argument
        // form. Either way, a name such as <b>A</b> shows its tags as text instead of bold.
        findViewById<TextView>(R.id.description).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(description)

        findViewById<Button>(R.id.action_btn).setOnClickListener {
            // An empty field keeps the dialog open without calling the listener.
            if (findViewById<EditText>(R.id.input).text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            listener.onSendInviteToEmail(findViewById<EditText>(R.id.input).text.toString(), league)
            dismiss()
        }
    }
}
