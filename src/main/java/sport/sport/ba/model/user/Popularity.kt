/*
 * Popularity figures, each held as a non-null string. The JSON key reported_by_admin fills
 * reportedAdmin.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Popularity(
    @SerializedName("reported_by_admin") val reportedAdmin: String,
    @Expose val reportings: String,
    @Expose val dislikes: String,
    @Expose val likes: String,
)
