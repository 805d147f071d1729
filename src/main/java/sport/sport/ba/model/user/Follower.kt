/*
 * A follower's id, username and photo, where photo may be null.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class Follower(
    @Expose val id: Long,
    @Expose val username: String,
    @Expose val photo: String?
)
