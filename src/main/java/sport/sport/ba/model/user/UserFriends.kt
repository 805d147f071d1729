/*
 * Describes one friend entry parsed from JSON, with computed helpers for block status and a
 * display date.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sport.sport.ba.service.utils.reformatDate

data class UserFriends(
    @SerializedName("user_id") val userId : Long,
    @Expose val username: String,
    @Expose val photo: String?,
    @Expose val gender : String?,
    @Expose val status : Int,
    @SerializedName("created_at") val createdDate: String,
    @Expose val follower: sport.sport.ba.model.user.Follower
){
    /**
     * Filled by Gson through reflection; the private setter blocks assignment from other code.
     */
    @Expose var id : Long? = null
        private set

    val isBlocked : Boolean
        get() {
            // Only a status of exactly 2 returns true; 0, 1 or any other value gives false.
            return status == 2
        }

    val dateCreatedReadable: String
        get() {
            // Reformats createdDate on every read with the dd.MM.yyyy. pattern.
            return createdDate.reformatDate("dd.MM.yyyy.")
        }
}
