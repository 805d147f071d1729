/*
 * Fills the user summary row with the team name, profile amount, current team value and team
 * points. All of these are read from the BaseTeamListener on each bind.
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class ChooseTeamUserVH(itemView: View, val listener: BaseTeamListener) :
    RecyclerView.ViewHolder(itemView), BaseVHListener {

    override fun bind() {
        val teamName = itemView.findViewById<TextView>(R.id.team_name)
        // When no team or profile is available, the safe-call chain sets null text, which clears
        // the field instead of leaving old text.
        teamName.text = listener.fantasyTeam()?.name
        val amount = itemView.findViewById<TextView>(R.id.amount)
        amount.text = listener.fantasyProfile()?.amount?.toString()
        val currentValue = itemView.findViewById<TextView>(R.id.current_value)
        currentValue.text = listener.calculateCurrentValue().toString()
        val points = itemView.findViewById<TextView>(R.id.points)
        points.text = listener.fantasyTeam()?.points?.toString()
    }
}
