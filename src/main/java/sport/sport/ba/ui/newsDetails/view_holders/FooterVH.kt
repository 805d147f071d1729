/*
 * Holds only its item view and adds no binding or behavior.
 */
package sport.sport.ba.ui.newsDetails.view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterVH(itemView: View) : RecyclerView.ViewHolder(itemView)
