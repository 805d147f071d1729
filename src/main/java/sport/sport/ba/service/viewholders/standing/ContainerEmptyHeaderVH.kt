/*
 * Holds a row view and looks up its header LinearLayout once at construction, exposing it as
 * container.
 */
package sport.sport.ba.service.viewholders.standing

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

class ContainerEmptyHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: LinearLayout = itemView.findViewById<LinearLayout>(R.id.container_header)
}
