/*
 * Creates item_choose_player rows as ChooseFantasyPlayerVH holders and gives them the same
 * listener, which both supplies the list and receives clicks.
 */
package sport.sport.ba.ui.fantasy.choose_player

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

/**
 * Keeps no copy of the data: count and rows read listener.getList() on each call.
 */
class ChooseFantasyPlayersAdapter(
    val inflater: LayoutInflater,
    val listener: ChoosePlayerListener
) : RecyclerView.Adapter<ChooseFantasyPlayerVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseFantasyPlayerVH {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val itemView = inflater.inflate(R.layout.item_choose_player, parent, false)
        return ChooseFantasyPlayerVH(itemView, listener)
    }

    override fun getItemCount(): Int {
        return listener.getList().size
    }

    override fun onBindViewHolder(holder: ChooseFantasyPlayerVH, position: Int) {
        // The position indexes the list as it is at bind time, so getList() has to match the count
        // the adapter last reported.
        holder.bind(listener.getList()[position])
    }

}
