/*
 * Fills one notification row with a title chosen by notification type, a time, an avatar, and a
 * read-state icon and background. Clicks on the row go back to the UserNotificationView passed in
 * by the adapter, which decides what toggling or opening does.
 */
package sport.sport.ba.ui.user.fragments.user_notifications.adapter

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_notification.view.*

import sport.sport.ba.R
import sport.sport.ba.model.user.UNotification
import sport.sport.ba.model.user.UNotificationData
import sport.sport.ba.model.user.UserNotificationType
import sport.sport.ba.ui.user.fragments.user_notifications.UserNotificationView

class UserNotificationVH(itemView: View, val listener: UserNotificationView) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Listeners are reassigned on every bind, so a recycled holder always reports the item it
     * currently shows.
     */
    fun bind(notification: UNotification) {
        itemView.user_notification_title.text = constructTitleByType(notification.notificationData)
        itemView.user_notification_time.setTime(notification.updatedDate, true)
        Picasso.with(itemView.context)
            .load(notification.notificationData.user.avatar)
            .into(itemView.user_image)

        // A null readDate picks the unread icon and the colorUnReadNotification background; any
        // non-null value gives the read icon and a white background.
        itemView.user_icon_notification_status.setImageDrawable(
            itemView.context
                .resources
                .getDrawable(when (notification.readDate) {
                    null -> R.drawable.ic_notification_unreaded
                    else -> R.drawable.ic_notification_read
                }))

        itemView.container.setBackgroundColor(itemView.context.resources
            .getColor(when (notification.readDate) {
                null -> R.color.colorUnReadNotification
                else -> R.color.colorWhite
            }))
        itemView.user_icon_notification_status.setOnClickListener {
            listener.onToggleNotification(notification.id)

        }

        itemView.container_message.setOnClickListener {
            listener.onOpenNotification(notification)
        }
    }

    /**
     * Picks a string resource for the notification type, fills in its placeholders and parses the
     * result as HTML into styled text. Types without a case give an empty string.
     */
    @Suppress("DEPRECATION")
    private fun constructTitleByType(data: UNotificationData): Spanned {
        val s = when (data.notificationType) {
            // Only this case prefixes the username with @. The mention and subscriber case passes
            // the username bare, along with the comment text or an empty string when there is no
            // comment.
            UserNotificationType.COMMENT_NEW -> itemView.context.getString(R.string.text_notification_new,
                data.user.username.let { "@$it" })
            UserNotificationType.COMMENT_MENTION, UserNotificationType.COMMENT_SUBSCRIBER ->
                itemView.context.getString(R.string.text_notification_mentioned, data.user.username, data.comment?.text ?: "")
            // Report and popular counts come from trans.data. If either trans.data or its count is
            // missing, the placeholder gets an empty string instead of a number.
            UserNotificationType.COMMENT_REPORT -> itemView.context.getString(R.string.text_notification_reported, data.trans.data?.count?.toString() ?: "")
            UserNotificationType.COMMENT_REPORT_ADMIN -> itemView.context.getString(R.string.text_notification_reported_admin)
            UserNotificationType.FOLLOWED_BY_USER -> itemView.context.getString(R.string.text_notification_followed_by_user, data.user.username)
            UserNotificationType.COMMENT_IS_POPULAR -> itemView.context.getString(R.string.text_notification_comment_is_popular, data.trans.data?.count?.toString() ?: "")
            else -> ""
        }
        // FROM_HTML_MODE_COMPACT needs API 24 (N). Older devices use the one-argument form, whose
        // deprecation the annotation above suppresses.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(s)
        }
    }
}
