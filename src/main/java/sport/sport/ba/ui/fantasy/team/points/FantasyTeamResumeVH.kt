/*
 * Fills a round summary card from the listener's fantasy resume: last update time, max and average
 * points, transfer count, and the names of playerBought, playerSold and captain. A null resume or
 * field sets the matching text to null. The dream team button is labelled with the round name, or
 * "-" when there is none. It is hidden when the listener's isDreamTeam() is true, and clicks go to
 * onShowDreamTeam().
 */
package sport.sport.ba.ui.fantasy.team.points

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.ui.fantasy.other_teams.FantasyTeamListener

class FantasyTeamResumeVH(itemView: View, val listener: FantasyTeamListener, val roundName: String?) : RecyclerView.ViewHolder(itemView), BaseVHListener {
    override fun bind() {
        val resume = listener.getFantasyResume()
        itemView.findViewById<TextView>(R.id.last_update).text = reformatDate(resume?.updatedAt, "dd.MM.yy. HH:mm")
        itemView.findViewById<TextView>(R.id.max_points).text = resume?.maxPoints?.toString()
        itemView.findViewById<TextView>(R.id.avarage_points).text = resume?.avaragePoints?.toString()
        itemView.findViewById<TextView>(R.id.total_transfers).text = resume?.transfersNumber?.toString()
        itemView.findViewById<TextView>(R.id.more_bought).text = resume?.playerBought?.name
        itemView.findViewById<TextView>(R.id.more_sold).text = resume?.playerSold?.name
        itemView.findViewById<TextView>(R.id.more_captain).text = resume?.captain?.name
        // show button dream team
        itemView.findViewById<Button>(R.id.dream_team).text = itemView.context.getString(R.string.dream_team_for_round, roundName ?: "-")
        itemView.findViewById<Button>(R.id.dream_team).visibility = if(listener.isDreamTeam()) View.GONE else View.VISIBLE
        itemView.findViewById<Button>(R.id.dream_team).setOnClickListener {
            listener.onShowDreamTeam()
        }
    }

}
