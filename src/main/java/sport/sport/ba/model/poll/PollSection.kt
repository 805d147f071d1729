/*
 * Gson-mapped section of a poll, reading the JSON key poll_id into pollId and keeping a position.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollSection(
    @Expose
    val id: Int,
    @SerializedName("poll_id")
    val pollId: Int,
    @Expose
    val name: String,
    @Expose
    val position: Int
)
