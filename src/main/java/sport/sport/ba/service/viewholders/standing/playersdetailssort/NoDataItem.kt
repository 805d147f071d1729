/*
 * Shows a single row with a message when a list has nothing else to display. The adapter inflates
 * the item_no_data layout and creates a NoDataVHInner for it. Then bindViewHolder writes the
 * stored title into the no_data_msg text view.
 */
package sport.sport.ba.service.viewholders.standing.playersdetailssort

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import sport.sport.ba.R

class NoDataItem(private val id: String, private val title: String?): AbstractFlexibleItem<NoDataItem.NoDataVHInner>() {

    /**
     * Equality and hashCode both rest only on id, so items with the same id but different titles
     * are treated as the same entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other is NoDataItem) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_no_data
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): NoDataVHInner {
        return NoDataVHInner(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: NoDataVHInner, position: Int, payloads: List<Any>) {
        holder.bind(title)
    }

    inner class NoDataVHInner(val view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?)
        : FlexibleViewHolder(view, adapter) {

        fun bind(msg: String?) {
            // A null message leaves the text view showing nothing.
            view.findViewById<TextView>(R.id.no_data_msg).text = msg
        }
    }

}
