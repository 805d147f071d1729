/*
 * Sets the deactivate-team label on the activate_team button, replacing the layout's own text, and
 * sends the button's clicks to the listener's onDeactivateTeam.
 */
package sport.sport.ba.ui.fantasy.team.leagues.action_leagues

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class DeactivateTeamVH(itemView: View, val listener: FantasyActionLeagueListener)
    : RecyclerView.ViewHolder(itemView), BaseVHListener {
    override fun bind() {
        itemView.findViewById<Button>(R.id.activate_team).text = itemView.context.getString(R.string.deactivate_team_action)

        itemView.findViewById<Button>(R.id.activate_team).setOnClickListener { listener.onDeactivateTeam() }
    }
}
