/*
 * Holds a poll section the user answered, together with its options, the recorded answers and
 * links to the next and previous sections for moving between sections.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollMyAnswer(
    @Expose
    val poll: Poll,
    @SerializedName("poll_section")
    val section: PollSection
) {
    @SerializedName("poll_options")
    private var options: List<PollOption>? = null

    /**
     * Re-sorted by position on each read; null when the server sent no options.
     */
    val sortedOptions: List<PollOption>? get() = options?.sortedBy { it.position }

    @SerializedName("poll_next_section")
    var nextSection: PollSection? = null
        private set

    @SerializedName("poll_prev_section")
    var previousSection: PollSection? = null
        private set

    @SerializedName("poll_answers")
    var answers: List<PollAnswer>? = null
        private set
}
