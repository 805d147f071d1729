/*
 * Fills one schedule row with a match's date, time, teams, score, background and icon. bindView
 * reads every field from a possibly null ScheduleMatchData and picks between two layouts by
 * checking which score views exist. It then sets a row color from the position and passes the icon
 * views to setIconAndListenerZAP.
 */
package sport.sport.ba.service.viewholders.table

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.service.utils.TimeBeforeTextView
import sport.sport.ba.service.utils.setIconAndListenerZAP

class MatchRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bindView(itemMatch: ScheduleMatchData?, position: Int) {
        // The date is set when dateTime exists and cleared otherwise, while textTime is always
        // given the value, even when it is null.
        if (itemMatch?.dateTime != null) itemView.findViewById<TimeBeforeTextView>(R.id.textDate).setMatchDate(itemMatch.dateTime)
        else itemView.findViewById<TextView>(R.id.textDate).text = ""
        itemView.findViewById<TimeBeforeTextView>(R.id.textTime).setTime(itemMatch?.dateTime, false)
        // Whether textScoreHome exists tells which layout was inflated. Without it, full team names
        // and the single textScore field are used.
        if (itemView.findViewById<View>(R.id.textScoreHome) != null) {
            // The short name is used only when it has more than one character. A null match, a
            // null short name or a one-letter one such as "A" falls back to the full homeTeam
            // name, and the away side follows the same rule.
            if (itemMatch?.homeTeamShort?.length ?: 0 > 1) itemView.findViewById<TextView>(R.id.textTeamHome).text = itemMatch?.homeTeamShort
            else itemView.findViewById<TextView>(R.id.textTeamHome).text = itemMatch?.homeTeam
            if (itemMatch?.awayTeamShort?.length ?: 0 > 1) itemView.findViewById<TextView>(R.id.textTeamAway).text = itemMatch?.awayTeamShort
            else itemView.findViewById<TextView>(R.id.textTeamAway).text = itemMatch?.awayTeam
            // A missing score shows as "-" in each field.
            itemView.findViewById<TextView>(R.id.textScoreHome)?.text = itemMatch?.homeScore?.toString() ?: "-"
            itemView.findViewById<TextView>(R.id.textScoreAway)?.text = itemMatch?.awayScore?.toString() ?: "-"
        } else {
            itemView.findViewById<TextView>(R.id.textTeamHome).text = itemMatch?.homeTeam
            itemView.findViewById<TextView>(R.id.textTeamAway).text = itemMatch?.awayTeam
            // Only homeScore is checked: when it is null the field shows "- : -", otherwise scores
            // of 2 and 1 give "2 : 1".
            itemView.findViewById<TextView>(R.id.textScore)?.text = if (itemMatch?.homeScore == null) "- : -"
            else {"${itemMatch?.homeScore} : ${itemMatch?.awayScore}"}
        }

        // Even positions get the gray item color and odd ones the window background, so rows 0 and
        // 1 differ.
        itemView.findViewById<LinearLayout>(R.id.item_match_container).setBackgroundColor(itemView.context.resources
                .getColor(if (position % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground))
        setIconAndListenerZAP(itemView.context, itemMatch,
                itemView.findViewById<RelativeLayout>(R.id.icon_zap_container),
                itemView.findViewById<ImageView>(R.id.icon_zap))
    }
}
