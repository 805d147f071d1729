/*
 * Fills one row of a match list with the round, date, team names, scores and, where the layout has
 * one, the tournament short name. Tapping the zap icon opens that match through startMatch with
 * the match and tournament ids. Rows alternate between two background colors based on the parity
 * of their adapter position.
 */
package sport.sport.ba.service.viewholders.standing.match

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.service.utils.startMatch

class MatchDetailsMatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(m: ScheduleMatchData?) {
        itemView.findViewById<LinearLayout>(R.id.container_match_child).setBackgroundColor(itemView.resources
                .getColor(
                        when {
                            // Even positions get gray, so positions 0, 2 and 4 are gray while 1
                            // and 3 use windowBackground.
                            adapterPosition % 2 == 0 -> R.color.colorGrayItemMatch
                            else -> R.color.windowBackground
                        }
                )
        )
        itemView.findViewById<TextView>(R.id.child_round).text = m?.roundNum?.toString()
        itemView.findViewById<TextView>(R.id.date).text = reformatDate(m?.dateTime)
        itemView.findViewById<TextView>(R.id.team_home).text = m?.homeTeam
        itemView.findViewById<TextView>(R.id.team_away).text = m?.awayTeam
        // A null score yields null text, which leaves the score cell blank for unplayed or missing
        // results.
        itemView.findViewById<TextView>(R.id.result_home).text = m?.homeScore?.toString()
        itemView.findViewById<TextView>(R.id.result_away).text = m?.awayScore?.toString()
        itemView.findViewById<RelativeLayout>(R.id.icon_zap_container).setOnClickListener {
            itemView.context.startMatch(m?.id, m?.tournamentId)
        }
        // The lookup is nullable and the assignment uses a safe call, so layouts without a
        // tournament view simply skip this field.
        itemView.findViewById<TextView?>(R.id.tournament)?.text = m?.tournamentShortName
    }
}
