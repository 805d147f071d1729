/*
 * Wraps one StandingPlayer as a child row in a player list. The adapter inflates
 * item_players_child and builds a StandingPlayerChildVH for it. Then bindViewHolder passes the
 * stored player, which may be null, to that holder's bind.
 */
package sport.sport.ba.service.viewholders.standing.playersdetailssort

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import sport.sport.ba.R
import sport.sport.ba.model.standing.StandingPlayer
import sport.sport.ba.service.viewholders.standing.StandingPlayerChildVH

class PlayersDetailsItem(private val id: String, private val item: StandingPlayer?) : AbstractFlexibleItem<StandingPlayerChildVH>() {

    /**
     * Identity comes only from id, so two items with equal ids match even if they hold different
     * players, and hashCode uses the same id to stay consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PlayersDetailsItem) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_players_child
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): StandingPlayerChildVH {
        return StandingPlayerChildVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StandingPlayerChildVH,
                                position: Int, payloads: List<Any>) {
        holder.bind(item)
    }

}
