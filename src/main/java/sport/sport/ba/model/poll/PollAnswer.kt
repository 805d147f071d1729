/*
 * One user's answer to a poll option, with its points and a numeric correctness flag exposed as a
 * boolean.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollAnswer(
    @Expose
    val id: Int,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("poll_option_id")
    val optionId: Int?,
    @Expose
    val points: Int?,
    @Expose
    private val correct: Int?
) {
    /**
     * Only 1 counts as correct; null, 0 or any other value give false.
     */
    val isCorrect: Boolean get() = correct?.let { it == 1 } ?: false
}
