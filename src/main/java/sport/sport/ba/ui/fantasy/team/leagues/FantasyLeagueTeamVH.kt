/*
 * Fills one league-team row with the rank, a movement icon, the team and user names and the
 * points, and passes row taps to the listener.
 */
package sport.sport.ba.ui.fantasy.team.leagues

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyTeam
import sport.sport.ba.service.utils.getDrawable

class FantasyLeagueTeamVH(itemView: View, val listener: FantasyLeagueTeamListener) : RecyclerView.ViewHolder(itemView) {

    fun bind(team: FantasyTeam) {
        itemView.findViewById<TextView>(R.id.team_position).text = team.rank.toString()
        // A null or non-numeric difference shows no_bg and 0 shows the draw icon. For example, "3"
        // shows the win icon and "-2" shows the lost icon.
        val drawableStatus = when (val difference = team.rankDifference?.toIntOrNull()) {
            null -> R.drawable.no_bg
            0 -> R.drawable.ic_draw
            else -> if (difference > 0) R.drawable.ic_win else R.drawable.ic_lost
        }
        itemView.findViewById<ImageView>(R.id.team_status).background = getDrawable(itemView.context, drawableStatus)
        itemView.findViewById<TextView>(R.id.team_name).text = team.name
        itemView.findViewById<TextView>(R.id.team_user_name).text = team.fantasyProfile?.username
        itemView.findViewById<TextView>(R.id.team_points).text = team.points.toString()
        // Each bind sets a new listener, so a recycled row reports the team it was bound to last.
        itemView.setOnClickListener { listener.onTeamSelected(team) }
    }

}
