/*
 * Gson model of a quiz result: the poll groups list, an optional poll_group_id string and the
 * items object.
 */
package sport.sport.ba.model.poll

import com.google.gson.annotations.SerializedName

data class QuizResult(
    @SerializedName("poll_groups")
    val pollGroups: List<PollGroup>,
    @SerializedName("poll_group_id")
    val groupId: String?,
    @SerializedName("items")
    val item: Items
)
