/*
 * Binds the row holding the automatic-choose and reset buttons. Each button takes an accent or
 * light-grey background and its enabled state from its own listener flag,
 * canPerformChooseAutomatic() or canPerformReset(). A click calls back onAutomaticChoose() or
 * onReset().
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class ChooseTeamAutomaticResetVH(itemView: View, val listener: BaseTeamListener) :
    RecyclerView.ViewHolder(itemView), BaseVHListener {

    override fun bind() {
        itemView.findViewById<Button>(R.id.choose_automatic).setBackgroundColor(
            itemView.context.resources.getColor(
                if (listener.canPerformChooseAutomatic()) R.color.colorAccent else R.color.colorGrayLight
            )
        )
        itemView.findViewById<Button>(R.id.choose_automatic).isEnabled =
            listener.canPerformChooseAutomatic()

        // Uses the same accent/grey rule as choose_automatic, with the condition written negated,
        // so it is accent when a reset is possible.
        itemView.findViewById<Button>(R.id.reset_team).setBackgroundColor(
            itemView.context.resources.getColor(
                if (!listener.canPerformReset()) R.color.colorGrayLight else R.color.colorAccent
            )
        )
        itemView.findViewById<Button>(R.id.reset_team).isEnabled = listener.canPerformReset()

        // Disabled buttons do not deliver clicks, so these callbacks fire only when the matching
        // canPerform flag was true at the last bind.
        itemView.findViewById<Button>(R.id.choose_automatic)
            .setOnClickListener { listener.onAutomaticChoose() }
        itemView.findViewById<Button>(R.id.reset_team)
            .setOnClickListener { listener.onReset() }
    }
}
