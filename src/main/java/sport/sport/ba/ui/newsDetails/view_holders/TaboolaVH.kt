/*
 * Places a Taboola classic unit view into a recycled row container and asks it to load content on
 * each bind.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.taboola.android.TBLClassicUnit

import sport.sport.ba.R

class TaboolaVH(itemView:View):RecyclerView.ViewHolder(itemView){

    fun bind(taboolaClassicUnit:TBLClassicUnit?):TaboolaVH{
        // Without a unit the container keeps the children it already had.
        if(taboolaClassicUnit == null) return this
        val container = itemView.findViewById<FrameLayout>(R.id.taboola_container)
        // A view can have only one parent, so the unit is first removed from any previous parent;
        // addView throws IllegalStateException for a view that is still attached elsewhere.
        container.removeAllViews()
        (taboolaClassicUnit.parent as? ViewGroup)?.removeView(taboolaClassicUnit)
        container.addView(taboolaClassicUnit)
        // Content is fetched on every bind, even when the same unit is bound again.
        taboolaClassicUnit.fetchContent()
        return this
    }


}
