/*
 * Shows a section title in a header row: bind writes the given title into the header text view and
 * returns the same holder, so calls can be chained.
 */
package sport.sport.ba.service.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

class HeadlineHeaderVH : RecyclerView.ViewHolder {

    constructor(itemView : View) : super(itemView)

    fun bind(title : String?): HeadlineHeaderVH {
        // A null title leaves the text view empty.
        itemView.findViewById<TextView>(R.id.item_header).text = title
        return this.apply {
        }
    }
}
