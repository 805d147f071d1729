/*
 * Holds a header row's view and binds no data to it.
 */
package sport.sport.ba.service.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyHeader : RecyclerView.ViewHolder {
    constructor(itemView : View) : super(itemView){

    }
}
