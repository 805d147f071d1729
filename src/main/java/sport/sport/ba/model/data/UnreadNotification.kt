/*
 * Unread notification count from JSON; stays 0 when the key is absent.
 */
package sport.sport.ba.model.data

import com.google.gson.annotations.SerializedName

data class UnreadNotification(
    @SerializedName("unread_notificatios_count")
    val count: Int = 0
)
