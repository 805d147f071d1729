/*
 * Lists one sport by name and reports taps on the row to the table listener as a selected sport.
 */
package sport.sport.ba.service.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.data.Sport
import sport.sport.ba.service.listeners.TableMainListener

class SportVH : RecyclerView.ViewHolder {
    constructor(itemView : View,listener : TableMainListener) : super(itemView) {
        this.listener = listener
    }

    val listener : TableMainListener

    fun bind(s : Sport?) {

        // For a null sport nothing is set, so a recycled row keeps its earlier name and click
        // listener.
        s?.let {
            itemView.findViewById<TextView>(R.id.sport_name).text = it.name

            itemView.setOnClickListener {
                listener.onSportSelected(s)
            }
        }
    }
}
