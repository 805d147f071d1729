/*
 * Lists the actions available for one FantasyLeague and reports the choice to an optional
 * DialogLeagueOptionsListener. onCreate reveals extra buttons by league type and ownership. Each
 * handler calls the listener, which may be null, before dismissing the dialog.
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
import sport.sport.ba.model.fantasy.FantasyLeague
import sport.sport.ba.model.fantasy.FantasyLeagueType
import sport.sport.ba.service.utils.PrefUtils

class DialogLeagueOptions(val activity: Activity, val listener : DialogLeagueOptionsListener?, val league: FantasyLeague) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(sport.sport.ba.R.layout.dialog_league_options)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.title_notification).setText(league.name)

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // Only a private league reveals invite, plus either edit or leave. For any other type
        // these three buttons keep the visibility their layout gives them.
        if (league.type == FantasyLeagueType.private_) {
            findViewById<Button>(R.id.invite_friend).visibility = View.VISIBLE
            // The league's userId is compared with the id stored in preferences under
            // currentuserloggedid. On a match the user owns the league and may edit it; otherwise
            // they may leave it.
            if (league.userId == PrefUtils.getStringSP(context, "currentuserloggedid")) {
                findViewById<Button>(R.id.edit_league).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.leave_league).visibility = View.VISIBLE
            }
        }

        findViewById<Button>(R.id.league_results).setOnClickListener {
            // With a null listener, a tap just closes the dialog.
            listener?.onLeagueResults(league)
            dismiss()
        }
        findViewById<Button>(R.id.invite_friend).setOnClickListener {
            listener?.onInviteFriend(league)
            dismiss()
        }
        findViewById<Button>(R.id.edit_league).setOnClickListener {
            listener?.onEditLeague(league)
            dismiss()
        }

        findViewById<Button>(R.id.leave_league).setOnClickListener {
            listener?.onLeaveLeague(league)
            dismiss()
        }
    }
}
