/*
 * Binds one past-match row for a player. It shows the round, a win, draw or loss icon, the teams
 * and score, and event indicators for substitutions, cards and goals. It also makes the zap icon
 * open the match. The outcome icon compares the match winner with the competitorId passed in when
 * the holder was built. Views looked up with ?.apply are optional: when the inflated layout lacks
 * them, findViewById returns null and they are skipped.
 */
package sport.sport.ba.service.viewholders.player_details

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.ScheduleMatchData
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.service.utils.startMatch

/**
 * competitorId is the team this row is judged from. setIcon compares it with the match winner id.
 */
class PlayerDetailsPrevMatchVH(itemView: View, var competitorId : Int?) : RecyclerView.ViewHolder(itemView) {

    fun bind(m : ScheduleMatchData?) {

        (itemView.findViewById<LinearLayout>(R.id.container_match_child))
            .setBackgroundColor(itemView.resources.getColor(if(adapterPosition % 2 == 0) R.color.colorGrayItemMatch else R.color.windowBackground ))

        val sB = StringBuilder()
        var addSpace = false
        // Pads one-digit rounds so the icon stays aligned: round 7 becomes " 7." and round 12
        // becomes "12.". A null round gives "null.".
        m?.roundNum.toString().run{
            // if round have just 1 number then should add space between round icon and round number on icon
            if(length == 1) addSpace = true
            sB.append(if(addSpace) " " else "")
                .append(this)
                .append('.').toString()}

        (itemView.findViewById<TextView>(R.id.child_round)).text = sB.toString()

        setIcon(itemView.findViewById(R.id.child_icon_status), m?.homeScore, m?.awayScore, m?.winnerCompetitorId, competitorId)

        (itemView.findViewById<TextView>(R.id.team_home)).text = m?.homeTeam
        (itemView.findViewById<TextView>(R.id.team_away)).text = m?.awayTeam

        (itemView.findViewById<TextView>(R.id.home_res)).text = m?.homeScore?.toString()
        (itemView.findViewById<TextView>(R.id.away_res)).text = m?.awayScore?.toString()

        // Shows the indicator only when substitutions exist, and labels it with the first
        // substitution's minute, for example "63'". The views are made INVISIBLE rather than GONE,
        // so the row layout does not shift.
        val isSub = !m?.events?.substitute.isNullOrEmpty()
        val vis = if(isSub) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<ImageView>(R.id.change_icon).visibility = vis
        itemView.findViewById<TextView>(R.id.change_minute).visibility = vis
        itemView.findViewById<TextView>(R.id.change_minute).text = "${m?.events?.substitute?.firstOrNull()?.minute}'"

        // The card indicators depend only on whether each field is non-null, not on its value.
        itemView.findViewById<TextView>(R.id.yellow_cards).visibility = if(m?.events?.yellowCards != null) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<TextView>(R.id.yellow_red_cards).visibility = if(m?.events?.yellowRedCards != null) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<TextView>(R.id.red_cards).visibility = if(m?.events?.redCards != null) View.VISIBLE else View.INVISIBLE

        val isGoals = !m?.events?.goals.isNullOrEmpty()
        val visG = if(isGoals) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<ImageView>(R.id.goals_icon).visibility = visG
        itemView.findViewById<TextView>(R.id.goals_number).visibility = visG
        // Shows the goal count with an x prefix. Two goals give "x2".
        itemView.findViewById<TextView>(R.id.goals_number).text = "x${m?.events?.goals?.size}"

        itemView.findViewById<RelativeLayout>(R.id.icon_zap_container).setOnClickListener {
            itemView.context.startMatch(m?.id, m?.tournamentId)
        }

        itemView.findViewById<ImageView>(R.id.icon_starter)?.apply {
            visibility = if(m?.events?.isStarter == true) View.VISIBLE else View.INVISIBLE
        }
        itemView.findViewById<TextView>(R.id.date)?.apply {
            text = (m?.dateTime ?: "").reformatDate()
        }
        itemView.findViewById<TextView>(R.id.tournament)?.apply {
            text = m?.tournamentShortName
        }
        itemView.findViewById<TextView>(R.id.assistance)?.apply {
            text = m?.assistances?.toString()
        }
    }

    /**
     * Hides the icon when there is no home score, but still picks a drawable. The winner id is
     * checked in order. If it equals mCompetitor, the icon is win, which includes both being null.
     * If it is null, the icon is draw. Any other id gives lose. For example, winner 5 and
     * competitor 5 give win, winner null and competitor 5 give draw, and winner 3 and competitor 5
     * give lose.
     */
    private fun setIcon(v : ImageView, hS : Int?, aS : Int?, idWinner: Int?, mCompetitor : Int?) {

        // if don't have any result should hide icon
        val vis = if(hS != null) View.VISIBLE else View.INVISIBLE
        v.visibility = vis

        val icon = when {
            idWinner == mCompetitor -> R.drawable.ic_standing_win
            idWinner == null -> R.drawable.ic_standing_draw
            idWinner != mCompetitor -> R.drawable.ic_standing_lose
            else -> R.drawable.ic_circle_white
        }
        v.setImageDrawable(itemView.resources.getDrawable(icon))
    }
}
