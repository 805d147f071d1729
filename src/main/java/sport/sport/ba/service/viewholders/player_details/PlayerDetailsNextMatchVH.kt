/*
 * Binds one upcoming-match row in a RecyclerView. bind fills the round, date, tournament, team
 * names and kickoff time from a ScheduleMatchData, and makes the zap icon open that match. Rows
 * alternate background by adapter position: even positions are gray and odd ones use the window
 * background.
 */
package sport.sport.ba.service.viewholders.player_details

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.service.utils.startMatch

class PlayerDetailsNextMatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(m : ScheduleMatchData?) {

        (itemView.findViewById<LinearLayout>(R.id.container_match_child))
            .setBackgroundColor(itemView.resources.getColor(if(adapterPosition % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground ))


        (itemView.findViewById<TextView>(R.id.child_round)).text = "${m?.roundNum}."
        (itemView.findViewById<TextView>(R.id.date)).text = (m?.dateTime ?: "").reformatDate()
        (itemView.findViewById<TextView>(R.id.tournament)).text = m?.tournamentShortName

        (itemView.findViewById<TextView>(R.id.team_home)).text = m?.homeTeam
        (itemView.findViewById<TextView>(R.id.team_away)).text = m?.awayTeam

        (itemView.findViewById<TextView>(R.id.hour)).text = (m?.dateTime ?: "").reformatDate("HH:mm")

        itemView.findViewById<RelativeLayout>(R.id.icon_zap_container).setOnClickListener {
            itemView.context.startMatch(m?.id, m?.tournamentId)
        }
    }
}
