/*
 * Shows poll options without any progress value and forwards each tapped option to the onOption
 * callback given by the caller.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.LayoutInflater

import sport.sport.ba.model.poll.PollOption

class ActivePollOptionsAdapter(inflater: LayoutInflater,
                               options: List<PollOption>,
                               private val onOption: (PollOption) -> Unit) : PollOptionsAdapter<PollOption>(inflater, options) {

    override fun onClick(item: PollOption) {
        onOption(item)
    }

}
