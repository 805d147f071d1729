/*
 * Describes a poll as deserialized by Gson, with raw start and finish timestamps and numeric or
 * text flags. The type, the code requirement and the timing state are computed on every access
 * rather than stored. The timing checks compare the converted timestamps with the current clock,
 * so their results change as time passes.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

import sport.sport.ba.service.utils.convertToDate

data class Poll(
    @Expose
    val id: Int,
    @SerializedName("poll_category_id")
    val pollCategoryId: Int,
    @Expose
    val name: String,
    @SerializedName("started_at")
    val startedAt: String?,
    @SerializedName("finished_at")
    val finishedAt: String?
) {
    /**
     * Raw flag from the server, read only through needCode, where only the value 1 counts as true
     * and null or any other value means no code is needed.
     */
    @SerializedName("with_code")
    private var withCode: Int? = null
    @SerializedName("type")
    private var typeText: String? = null

    // Case-insensitive match on the enum name; unknown when missing or unmatched
    val type: PollType
        get() = typeText?.let { text ->
            PollType.values().firstOrNull { it.name.equals(text, ignoreCase = true) } ?: PollType.unknown
        } ?: PollType.unknown

    /**
     * Private setters mean these fields are written only by deserialization, never by callers.
     */
    @Expose
    var status: String? = null
        private set

    @Expose
    var background: String? = null
        private set

    @SerializedName("poll_category_name")
    var pollCategoryName: String? = null
        private set

    @SerializedName("sponsor_logo")
    var sponsorLogo: String? = null
        private set

    @SerializedName("sponsor_name")
    var sponsorName: String? = null
        private set

    @SerializedName("sponsor_url")
    var sponsorUrl: String? = null
        private set

    fun needCode(): Boolean = withCode?.let { it == 1 } ?: false

    fun isPollInFuture(): Boolean =
        startedAt.convertToDate().after(Date())

    fun isPollFinished(): Boolean =
        finishedAt.convertToDate().before(Date())

    /**
     * Active means neither in the future nor finished; because after and before are strict, a poll
     * whose start or finish equals the current instant counts as active.
     */
    fun isPollActiveNow(): Boolean = !isPollInFuture() && !isPollFinished()

}
