/*
 * Renders the round's name and lockdown time, read from the listener on each bind. The text view
 * stays hidden while round info is null.
 */
package sport.sport.ba.ui.fantasy.choose_team

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.reformatDate

class RoundInfoVH(itemView: View, val listener: BaseTeamListener) :
    RecyclerView.ViewHolder(itemView),
    BaseVHListener {

    override fun bind() {
        val roundInfo = listener.getRoundInfo()
        val info = itemView.findViewById<TextView>(R.id.info)
        info.text = if (roundInfo == null) {
            info.visibility = View.GONE
            ""
        } else {
            info.visibility = View.VISIBLE
            // The lockdown time is shown as full weekday name, day.month. and 24-hour time.
            itemView.context.getString(R.string.round_info, roundInfo.name, roundInfo.lockDown.reformatDate("EEEE dd.MM. HH:mm"))
        }
    }
}
