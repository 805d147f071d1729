/*
 * Section header row for a league list: bind() writes one of two fixed string resources into the
 * title, picked by the isMyLeague flag.
 */
package sport.sport.ba.ui.fantasy.team.my_team

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.BaseVHListener

class TeamLeagueHeaderVH(itemView: View, val isMyLeague: Boolean) : RecyclerView.ViewHolder(itemView), BaseVHListener {
    override fun bind() {
        itemView.findViewById<TextView>(R.id.title).text = itemView.context.getString(if(isMyLeague) R.string.my_leagues else R.string.global_leagues)
    }
}
