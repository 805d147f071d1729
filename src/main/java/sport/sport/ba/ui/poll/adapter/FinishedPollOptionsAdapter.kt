/*
 * Shows finished poll options with each option's percent as its progress value, and forwards a
 * tapped option to a callback typed on the base PollOption.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.LayoutInflater

import sport.sport.ba.model.poll.FinishedPollOption
import sport.sport.ba.model.poll.PollOption

class FinishedPollOptionsAdapter(inflater: LayoutInflater,
                                 options: List<FinishedPollOption>,
                                 private val onOption: (PollOption) -> Unit) : PollOptionsAdapter<FinishedPollOption>(inflater, options) {

    override fun getProgress(position: Int) = getItem(position).percent

    override fun onClick(item: FinishedPollOption) {
        onOption(item)
    }

}
