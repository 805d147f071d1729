/*
 * Base option record for a poll section, left open so that a finished option can extend it with a
 * percentage.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A correct flag left out by the caller defaults to false.
 */
open class PollOption(
    @Expose
    val id: Int,
    @SerializedName("poll_section_id")
    val sectionId: Int,
    @Expose
    val name: String,
    @Expose
    val position: Int,
    @Expose
    val points: Int?,
    @Expose
    val correct: Boolean = false
)
