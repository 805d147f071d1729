/*
 * Callbacks for notification rows: toggling one by id, or opening one to show it.
 */
package sport.sport.ba.ui.user.fragments.user_notifications

import sport.sport.ba.model.user.UNotification

interface UserNotificationView {

    fun onToggleNotification(notificationId: String)

    fun onOpenNotification(notification: UNotification)

}
