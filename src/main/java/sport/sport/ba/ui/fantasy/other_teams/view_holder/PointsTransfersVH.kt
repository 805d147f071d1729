/*
 * Binds a row showing the fantasy team's points and transfers, read from MyTeamListener, and sends
 * previous and next round taps to FantasyTeamListener.onChangeRound.
 */
package sport.sport.ba.ui.fantasy.other_teams.view_holder

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.ui.fantasy.other_teams.FantasyTeamListener
import sport.sport.ba.ui.fantasy.team.my_team.MyTeamListener

class PointsTransfersVH(itemView: View, val listener: FantasyTeamListener,
                        val baseTeamListener: MyTeamListener) : RecyclerView.ViewHolder(itemView), BaseVHListener {

    override fun bind() {
        // A missing team or value leaves the text empty instead of showing null.
        itemView.findViewById<TextView>(R.id.points).text = baseTeamListener.fantasyTeam()?.points?.toString() ?: ""
        itemView.findViewById<TextView>(R.id.transfers).text = baseTeamListener.fantasyTeam()?.transfers?.toString() ?: ""
        // The previous button passes true and the next button false; that flag is the only thing
        // that tells the two taps apart.
        itemView.findViewById<Button>(R.id.previous_round).setOnClickListener { listener.onChangeRound(true) }
        itemView.findViewById<Button>(R.id.next_round).setOnClickListener { listener.onChangeRound(false) }
    }

}
