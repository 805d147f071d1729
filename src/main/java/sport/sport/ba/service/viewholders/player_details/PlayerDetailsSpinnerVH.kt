/*
 * Shows the selected season name as a spinner-like text from the listener. A tap opens a dialog of
 * season names, and picking one updates the text and reports the name back through
 * listener.onSelectedSeason.
 */
package sport.sport.ba.service.viewholders.player_details

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.PlayerDetailsView
import sport.sport.ba.service.utils.showDialogSimpleList

class PlayerDetailsSpinnerVH(itemView: View, internal val listener : PlayerDetailsView) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.findViewById<TextView>(R.id.spinner_text).text = listener.selectedSeasonName
        itemView.findViewById<TextView>(R.id.spinner_text).setOnClickListener {
            showList()
        }
    }

    private fun showList() {
        // prepare seasons list to show
        val menuItems = listener.seasonList?.map { it.seasonName }?.filterNotNull()?.distinct()

        itemView.context.showDialogSimpleList(R.string.select_season,menuItems) {
            val seasonNameSelected = menuItems?.get(it)

            // update new selected season
            itemView.findViewById<TextView>(R.id.spinner_text).text = seasonNameSelected

            // notify listener that changes select season according to new selection
            listener.onSelectedSeason(seasonNameSelected)
        }
    }
}
