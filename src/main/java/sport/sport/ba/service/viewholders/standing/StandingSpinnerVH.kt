/*
 * Shows the selected season name in a label, and on tap opens a season list dialog whose pick
 * updates the label and is passed to the listener.
 */
package sport.sport.ba.service.viewholders.standing

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.service.listeners.ActivityNewsView
import sport.sport.ba.service.utils.showDialogSimpleList

class StandingSpinnerVH(itemView: View, val listener: ActivityNewsView?) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.findViewById<TextView>(R.id.spinner_text).text = listener?.selectedSeasonName
        itemView.findViewById<TextView>(R.id.spinner_text).setOnClickListener { showList() }
    }

    private fun showList() {
        // The names are built once and reused in the callback, so the dialog position indexes the
        // same list of non-null names. If the listener is null, the list is null.
        val list = listener?.seasonList?.mapNotNull { it.name }
        itemView.context.showDialogSimpleList(R.string.select_season, list) { position ->
            val selectedModel = list?.get(position)
            itemView.findViewById<TextView>(R.id.spinner_text).text = selectedModel
            listener?.onSelectedSeason(selectedModel)
        }
    }

}
