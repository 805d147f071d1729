/*
 * Binds one scheduled match into a striped standing row. It fills the round, date, team names and
 * scores, with placeholders where values are null. It then marks the row from the point of view of
 * currentCompetitorId: that team's name is bolded, and a win, loss or draw icon is shown. Finally,
 * the row is handed to setIconAndListenerZAP along with the match.
 */
package sport.sport.ba.service.viewholders.standing

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.service.utils.setIconAndListenerZAP

class StandingMatchChildVH(itemView: View, var currentCompetitorId: Int?) : RecyclerView.ViewHolder(itemView)  {
    fun bind(match: ScheduleMatchData?) {
        // Rows alternate background by adapter position: even positions get the gray colour and
        // odd ones the window background, so recycled holders are repainted on every bind.
        itemView.findViewById<LinearLayout>(R.id.container_match_child).setBackgroundColor(itemView.resources.getColor(if (adapterPosition % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground))
        itemView.findViewById<TextView>(R.id.child_round).text = "${match?.roundNum}."
        itemView.findViewById<TextView>(R.id.date).text = match?.dateTime?.let { reformatDate(it) } ?: itemView.context.getString(R.string.tbd)
        itemView.findViewById<TextView>(R.id.team_home).text = match?.homeTeam
        itemView.findViewById<TextView>(R.id.team_away).text = match?.awayTeam
        itemView.findViewById<TextView>(R.id.result_home).text = match?.homeScore?.toString() ?: "-"
        itemView.findViewById<TextView>(R.id.result_away).text = match?.awayScore?.toString() ?: "-"
        // Also true when both ids are null, including when match itself is null and no competitor
        // is set.
        val isHome = currentCompetitorId == match?.homeTeamId
        val icon = itemView.findViewById<ImageView>(R.id.child_icon_status)
        setIcon(icon, match?.homeScore, match?.awayScore, isHome)
        itemView.findViewById<TextView>(R.id.team_home).setTypeface(null,if(isHome) Typeface.BOLD else Typeface.NORMAL)
        // The away name is bolded whenever isHome is false, even if the current competitor is
        // neither team.
        itemView.findViewById<TextView>(R.id.team_away).setTypeface(null,if(!isHome) Typeface.BOLD else Typeface.NORMAL)

        setIconAndListenerZAP(itemView.context, match, itemView.findViewById(R.id.icon_zap_container), itemView.findViewById(R.id.icon_zap))
    }
    /**
     * Picks the result icon from the current competitor's side. Null scores count as 0 in the
     * comparisons. For example, hS=2, aS=1 and isCurrentHome=true gives the win icon, while the
     * same scores with isCurrentHome=false give the loss icon.
     */
    private fun setIcon(imageView: ImageView, hS: Int?, aS: Int?, isCurrentHome:Boolean) {
        // With no home score the icon is hidden but still takes its space, so the row layout does
        // not shift.
        imageView.visibility = if(hS == null) View.INVISIBLE else View.VISIBLE
        var id = 0
        if ((hS?:0) > (aS?:0) && isCurrentHome) {
            id = R.drawable.ic_standing_win
        } else if ((hS?:0) < (aS?:0) && isCurrentHome) {
            id = R.drawable.ic_standing_lose
        } else if ((aS?:0) > (hS?:0) && !isCurrentHome) {
            id = R.drawable.ic_standing_win
        } else if ((aS?:0) < (hS?:0) && !isCurrentHome) {
            id = R.drawable.ic_standing_lose
        } else {
            // Reached only when the zero-coalesced scores tie. Equal raw values, including both
            // null, give the draw icon. The white circle appears only when coalescing alone made
            // them equal, e.g. hS=0 and aS=null.
            id = if (hS == aS) R.drawable.ic_standing_draw else R.drawable.ic_circle_white
        }
        imageView.setImageDrawable(itemView.resources.getDrawable(id))
    }
}
