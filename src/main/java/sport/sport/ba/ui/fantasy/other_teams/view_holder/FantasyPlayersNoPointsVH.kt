/*
 * Empty view holder that only keeps the row view it is given.
 */
package sport.sport.ba.ui.fantasy.other_teams.view_holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FantasyPlayersNoPointsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
