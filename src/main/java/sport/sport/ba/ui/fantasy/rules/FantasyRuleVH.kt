/*
 * Makes the whole list row tappable, passing the row's context to startFantasyRule on each click;
 * bind sets no other content.
 */
package sport.sport.ba.ui.fantasy.rules

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.service.listeners.BaseVHListener
import sport.sport.ba.service.utils.startFantasyRule

class FantasyRuleVH(itemView: View) : RecyclerView.ViewHolder(itemView), BaseVHListener {

    override fun bind() {
        itemView.setOnClickListener { startFantasyRule(itemView.context) }
    }

}
