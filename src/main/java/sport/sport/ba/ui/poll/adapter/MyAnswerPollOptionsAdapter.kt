/*
 * Marks each poll option against a list of answers without showing progress. An option found in
 * answers gets a success or error background and a right or wrong icon, depending on isCorrect. An
 * option with no answer gets the no-progress colour and no icon.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import sport.sport.ba.R
import sport.sport.ba.model.poll.PollAnswer
import sport.sport.ba.model.poll.PollOption

class MyAnswerPollOptionsAdapter(inflater: LayoutInflater,
                                 options: List<PollOption>,
                                 private val answers: List<PollAnswer>?) : PollOptionsAdapter<PollOption>(inflater, options) {

    override fun handleView(position: Int, vh: View) {
        // Matches on optionId against the option's id. A null answers list or no match leaves
        // answer null, which takes the neutral branch.
        val answer = answers?.firstOrNull { it.optionId == getItem(position).id }
        // Hidden for every row because this adapter supplies no progress, so the percent view
        // carries only the icon.
        vh.findViewById<ProgressBar>(R.id.poll_option_progress).visibility = View.GONE
        if (answer != null) {
            vh.findViewById<RelativeLayout>(R.id.item_background).setBackgroundColor(vh.context.resources.getColor(if (answer.isCorrect) R.color.colorToastSuccess else R.color.colorToastError))
            vh.findViewById<TextView>(R.id.poll_option_percent).setBackgroundDrawable(vh.context.resources.getDrawable(if (answer.isCorrect) R.drawable.ic_answer_right else R.drawable.ic_answer_wrong))
        } else {
            vh.findViewById<RelativeLayout>(R.id.item_background).setBackgroundColor(vh.context.resources.getColor(R.color.colorNoProgress))
            vh.findViewById<TextView>(R.id.poll_option_percent).setBackgroundDrawable(null)
        }
    }

}
