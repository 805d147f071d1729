/*
 * Holds a notification's payload, keeping the raw type string and turning it into a
 * UserNotificationType only when read.
 */
package sport.sport.ba.model.user

import com.google.gson.annotations.Expose

data class UNotificationData(
    @Expose val type: String,
    @Expose val comment: UComment?,
    @Expose val comments: List<UComment>?,
    @Expose val user: UUser,
    @Expose val trans: UTrans
) {
    /**
     * Computed from type on every access rather than stored, so it always follows the current
     * string.
     */
    val notificationType: UserNotificationType?
        get() = UserNotificationType.from(type)
}
