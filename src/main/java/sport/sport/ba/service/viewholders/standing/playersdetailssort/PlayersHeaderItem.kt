/*
 * Provides the header row for the players list, showing a title and handing a PlayersSortView
 * listener to its view holder. The adapter inflates item_players_header, and createViewHolder
 * passes the listener into StandingPlayerHeaderVH. Then bindViewHolder gives that holder the
 * title.
 */
package sport.sport.ba.service.viewholders.standing.playersdetailssort

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import sport.sport.ba.R
import sport.sport.ba.service.listeners.PlayersSortView
import sport.sport.ba.service.viewholders.standing.StandingPlayerHeaderVH

class PlayersHeaderItem(private val id: String,
                        private val listener: PlayersSortView,
                        private val title: String?) : AbstractHeaderItem<StandingPlayerHeaderVH>(), IFilterable<String> {

    /**
     * Headers with the same id are equal, whatever their title or listener.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PlayersHeaderItem) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returns false for every constraint, so this header never counts as a filter match.
     */
    override fun filter(constraint: String?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_players_header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): StandingPlayerHeaderVH {
        return StandingPlayerHeaderVH(view, adapter, listener)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: StandingPlayerHeaderVH?, position: Int, payloads: MutableList<Any>?) {
        // If the adapter passes a null holder, nothing is bound.
        holder?.bind(title)
    }



}
