/*
 * Renders the header row of the player table and wires each statistic column as a sort control. On
 * every bind it clears all column arrows and then puts a direction arrow on the column matching
 * listener.selectedTypeSort. Tapping a column reports its sorting type back to the listener, which
 * owns the selection state.
 */
package sport.sport.ba.service.viewholders.standing

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import sport.sport.ba.R
import sport.sport.ba.model.standing.PlayersSortingType
import sport.sport.ba.service.listeners.PlayersSortView

class StandingPlayerHeaderVH (val view:View,adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,private val listener: PlayersSortView) : FlexibleViewHolder(view, adapter, true) {

    fun bind(title: String?) {
        view.findViewById<TextView?>(R.id.textHeader)?.text = title
        val selected = listener.selectedTypeSort
        val rateViews: Array<TextView?> = arrayOf(
                view.findViewById(R.id.games),
                view.findViewById(R.id.yellow_cards),
                view.findViewById(R.id.red_cards),
                view.findViewById(R.id.assistance),
                view.findViewById(R.id.goals),
                view.findViewById(R.id.minutes),
                view.findViewById(R.id.seasons)
        )
        // Recycled headers may still carry an old arrow, so every column's end drawable is cleared
        // before the selected one is marked.
        setDrawableFields(rateViews,0)
        // The index pairs each sort type with the column at the same position in rateViews.
        // getAllFields must therefore list the types in that order and return no more than seven
        // of them, e.g. index 0 is games.
        PlayersSortingType.getAllFields().forEachIndexed{ index, type ->
            if (null != selected && type == selected) {
                setDrawableFields(arrayOf(rateViews[index]),
                        PlayersSortingType.getDrawable(selected.isDescending))
            }
            rateViews[index]?.setOnClickListener {
                listener.onSelectedTypeMode(type)
            }
        }
    }

    /**
     * An id of 0 removes the end compound drawable, and a missing view in the array is skipped.
     */
    private fun setDrawableFields(list: Array<TextView?>, id: Int) {
        list.forEach { view -> view?.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0)
        }
    }
}
