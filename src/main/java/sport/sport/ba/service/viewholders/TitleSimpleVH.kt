/*
 * Shows a title header with an optional background colour.
 */
package sport.sport.ba.service.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

class TitleSimpleVH : RecyclerView.ViewHolder {

    constructor(itemView : View) : super(itemView)

    fun bind(title : String?,backgroundColor : Int?) {
        itemView.findViewById<TextView>(R.id.title_header).text = title

        // backgroundColor is a colour resource id, resolved here through resources. A null value
        // keeps whatever background the recycled view already had.
        backgroundColor?.let {
            itemView.findViewById<TextView>(R.id.title_header).setBackgroundColor(itemView.context.resources.getColor(it))
        }

    }
}
