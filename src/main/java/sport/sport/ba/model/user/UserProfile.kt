/*
 * Holds a user profile as Gson reads it: follow and block flags, counts, the user and optional
 * fantasy data, plus fields set only from JSON.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserProfile(
    @SerializedName("profile_user_followed")
    val userFollowed: Boolean,
    @SerializedName("profile_user_blocked")
    val userBlocked: Boolean,
    @SerializedName("comments_count")
    val commentsCount: Int,
    @SerializedName("count_subscribers")
    val sunscribers: Int,
    @SerializedName("count_blockers")
    val blockers: Int,
    @Expose
    val user: UserFriends,
    @Expose
    val fantasy: UserFantasy?,
) {
    // Filled in only by deserialization
    @Expose
    var popularity: Popularity? = null
        private set

    /**
     * Gson writes this field through reflection despite the private setter; it stays null when the
     * JSON has no such key.
     */
    @SerializedName("user_blocks")
    var userBlocks: Array<UserFriends>? = null
        private set

    @SerializedName("user_follows")
    var userFollows: Array<UserFriends>? = null
        private set
}
