/*
 * Bundles a poll with the server's state for the current viewer: group code, view, message,
 * options, current section, answers and all sections. Every field except the poll is optional and
 * is written only by deserialization.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollContext(
    @Expose
    val poll: Poll
) {
    @SerializedName("poll_group_code")
    var groupCode: String? = null
        private set

    @SerializedName("poll_view")
    var pollView: PollView? = null
        private set

    @SerializedName("poll_message")
    var message: String? = null
        private set

    @SerializedName("poll_options")
    private var options: List<PollOption>? = null

    /**
     * Sorts by position on every read and returns a new list; options with equal positions keep
     * their server order, and a missing list stays null.
     */
    val sortedOptions: List<PollOption>? get() = options?.sortedBy { it.position }

    @SerializedName("poll_section")
    var section: PollSection? = null
        private set

    @SerializedName("poll_answers")
    var answers: List<PollAnswer>? = null
        private set

    @SerializedName("poll_sections")
    var sections: List<PollSection>? = null
        private set
}
