/*
 * Binds the single done-action button of a team-selection row: accent background and enabled state
 * when listener.canPerformActionDone() is true, light grey and disabled otherwise, with its label
 * from getTitleActionDone() and clicks forwarded to onActionDone().
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class ActionDoneTeamVH(itemView: View, val listener: BaseTeamListener) :
    RecyclerView.ViewHolder(itemView), BaseVHListener {

    /**
     * Runs on every adapter bind, so the button always reflects the listener's state at that
     * moment; setOnClickListener replaces any earlier listener rather than adding another.
     */
    override fun bind() {
        itemView.findViewById<Button>(R.id.activate_team).setBackgroundColor(
            itemView.context.resources.getColor(
                if (listener.canPerformActionDone()) R.color.colorAccent else R.color.colorGrayLight
            )
        )
        itemView.findViewById<Button>(R.id.activate_team).isEnabled =
            listener.canPerformActionDone()
        itemView.findViewById<Button>(R.id.activate_team).text = listener.getTitleActionDone()
        itemView.findViewById<Button>(R.id.activate_team)
            .setOnClickListener { listener.onActionDone() }
    }
}
