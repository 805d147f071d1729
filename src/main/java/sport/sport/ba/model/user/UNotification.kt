/*
 * Holds one user notification as parsed by Gson, with the snake_case JSON keys mapped onto Kotlin
 * names through SerializedName.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UNotification(
    @Expose val id: String,
    @SerializedName("read_at") var readDate : String?,
    @SerializedName("updated_at") val updatedDate : String,
    @SerializedName("data") val notificationData: UNotificationData
)
