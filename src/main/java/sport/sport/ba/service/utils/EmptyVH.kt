package sport.sport.ba.service.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder with an empty view, for view types an adapter does not draw.
 */
class EmptyVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))
