package sport.sport.ba.model.fantasy

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FantasyRound {
    @Expose
    val id: Int? = null

    @Expose
    val previous: Any? = null

    @Expose
    val next: Any? = null

    @Expose
    val name: String? = null

    @SerializedName("end_date")
    val endDate: String? = null

    @SerializedName("lock_down")
    val lockDown: String? = null

    @SerializedName("start_date")
    val startDate: String? = null

    @SerializedName("round_num")
    val roundNumber: Int? = null

    // Re-parses the raw "previous" value as a round; null when it is not an object
    val previous_2: FantasyRound?
        get() {
            // A new Gson is built on every read and nothing is cached, so each access converts
            // again.
            return try {
                val gson = Gson()
                // asJsonObject throws for null, arrays or plain values, and the catch turns that
                // into null.
                val jsonObj = gson.toJsonTree(previous).asJsonObject
                // Numbers inside the map arrive as doubles, e.g. 3.0, and read back into Int
                // fields as 3.
                gson.fromJson(jsonObj, FantasyRound::class.java)
            } catch (ignored: Exception) {
                null
            }
        }

    // Re-parses the raw "next" value as a round; null when it is not an object
    val next_2: FantasyRound?
        get() {
            return try {
                val gson = Gson()
                val jsonObj = gson.toJsonTree(next).asJsonObject
                gson.fromJson(jsonObj, FantasyRound::class.java)
            } catch (ignored: Exception) {
                null
            }
        }
}
