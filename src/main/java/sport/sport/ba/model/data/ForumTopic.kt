package sport.sport.ba.model.data

import com.google.gson.annotations.SerializedName

/**
 * Model for displaying single topic of a forum
 */

data class ForumTopic(
        @SerializedName("topic_id") val id: Int?,
        @SerializedName("forum_id") val forumId: Int?,
        @SerializedName("topic_title") val title: String?,
        @SerializedName("topic_last_post_id") val lastPostId: Int?,
        @SerializedName("topic_last_post_time") val lastPostTime: Long?,
        @SerializedName("topic_last_poster_name") val lastPosterName: String?,
        @SerializedName("topic_last_poster_id") val lastPosterId: Int?
)
