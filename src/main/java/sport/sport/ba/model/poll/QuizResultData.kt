/*
 * Holds one user's quiz entry as JSON strings and turns the stored seconds into a display time.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizResultData(
    @SerializedName("user_points")
    val points: String?,
    @SerializedName("user_time")
    private val time: String?,
    @Expose
    val username: String?
) {
    // Formats the time in seconds as "m:ss", ignoring whole hours
    fun getTimeFormatted(): String {
        // A null or non-numeric time gives an empty string; for example, 3725 gives 3725 % 3600 =
        // 125, which is 2 min and 5 s, so "2:05".
        val sec = time?.toIntOrNull() ?: return ""
        val min = (sec % 3600) / 60
        val secs = (sec % 3600) % 60

        return min.toString() + ":" + String.format("%02d", secs)
    }
}
