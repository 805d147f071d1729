/*
 * Describes a list row holding the player spinners, inflated from item_players_spinners.
 * createViewHolder hands the StandingPlayersView listener to StandingSpinnerPlayerVH. Then
 * bindViewHolder calls its bind with no arguments, so the item passes no data of its own to the
 * holder.
 */
package sport.sport.ba.service.viewholders.standing.playersdetailssort

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import sport.sport.ba.R
import sport.sport.ba.service.listeners.StandingPlayersView
import sport.sport.ba.service.viewholders.standing.StandingSpinnerPlayerVH

class PlayersSpinnerItem(private val id: String, private val listener: StandingPlayersView) : AbstractFlexibleItem<StandingSpinnerPlayerVH>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_players_spinners
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): StandingSpinnerPlayerVH {
        return StandingSpinnerPlayerVH(view, adapter, listener)
    }

    /**
     * Only id decides equality and hash, so two spinner items with the same id count as one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PlayersSpinnerItem) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StandingSpinnerPlayerVH,
                                position: Int, payloads: List<Any>) {
        holder.bind()
    }

}
