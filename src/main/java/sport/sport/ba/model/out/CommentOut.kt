/*
 * Gson request body for comment text and mentions; threadId is sent under the thread_id key.
 */
package sport.sport.ba.model.out

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentOut(
    @SerializedName("thread_id") val threadId: Int?,
    @Expose val text: String?,
    @Expose val mentions: List<String>
)
