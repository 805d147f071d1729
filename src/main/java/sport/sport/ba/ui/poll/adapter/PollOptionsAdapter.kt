/*
 * Base list adapter for poll options, where subclasses change only three hooks. getView inflates a
 * fresh row, sets the name, and fills the progress bar and percent label when getProgress returns
 * a value. It then sends row clicks to onClick and calls handleView last to restyle the row.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView

import sport.sport.ba.R
import sport.sport.ba.model.poll.PollOption

abstract class PollOptionsAdapter<T : PollOption>(private val inflater: LayoutInflater,
                                                  private val options: List<T>) : BaseAdapter() {

    override fun getCount() = options.size

    override fun getItem(position: Int) = options[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is never reused, so every row starts from the layout's defaults.
        val vh = inflater.inflate(R.layout.item_option_poll, parent, false)
        vh.findViewById<TextView>(R.id.poll_option_name).text = getItem(position).name
        getProgress(position)?.let {
            vh.findViewById<ProgressBar>(R.id.poll_option_progress).progress = it
            // For example, a progress of 42 gives the label "42%".
            vh.findViewById<TextView>(R.id.poll_option_percent).text = "$it%"
        }
        vh.setOnClickListener { onClick(getItem(position)) }
        // Runs after the defaults are applied, so subclass changes win over them.
        handleView(position, vh)
        return vh
    }

    open fun getProgress(position: Int): Int? = null

    open fun onClick(item: T) {}

    open fun handleView(position: Int, vh: View) {}

}
