/*
 * Shows a message in a row used when a list has nothing to show. A null message leaves the text
 * empty.
 */
package sport.sport.ba.service.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R

class NoDataVH : RecyclerView.ViewHolder {

    constructor(itemView : View) : super(itemView)

    fun bind(msg : String?) {
        itemView.findViewById<TextView>(R.id.no_data_msg).text = msg
    }
}
