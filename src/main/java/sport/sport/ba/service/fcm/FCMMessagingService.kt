/*
 * Turns incoming Firebase Cloud Messaging data payloads into system notifications.
 * onMessageReceived routes each payload by its "type" and "articleId" keys to a comment/user,
 * sponsor or news handler. Each handler builds a PendingIntent for the screen to open. Sponsor
 * notifications are built inline; the others go through createNotification. All of them load
 * images synchronously with Picasso, create the shared channel on Android O and later, and post
 * under a fixed id per kind, so a newer notification of the same kind replaces the older one.
 * Failures are mostly caught and dropped, so a bad payload usually shows nothing rather than
 * crashing the service.
 */
package sport.sport.ba.service.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import sport.sport.ba.R
import sport.sport.ba.model.user.UserNotificationType
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.ActivitySplash
import sport.sport.ba.ui.comment.ActivityCommentsDetails
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.user.ActivityUser
import java.io.Serializable

class FCMMessagingService : FirebaseMessagingService() {

    companion object {
        private const val NOTIFICATION_ID_NEWS = 1
        private const val NOTIFICATION_ID_COMMENT = 2
        private const val NOTIFICATION_ID_SPONSOR = 3
        private const val CHANNEL_ID = "sport_sport_channel"
        private const val TAG = "Notification TAG: "
    }

    override fun onNewToken(token: String) {
        Log.d("Firebase token", "Token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val hasUserMessageType = remoteMessage.data.containsKey("type")
            // True only when "type" equals the value of some UserNotificationType constant.
            val isUserMessageType = remoteMessage.data.containsKey("type") && UserNotificationType.values()
                .map { it.value }
                .contains(remoteMessage.data["type"])
            val isNewSponsorType = remoteMessage.data.containsKey("type") && remoteMessage.data["type"] == "sponsor"

            // The checks run in order. A payload whose "type" matches neither a user type nor
            // "sponsor" still reaches the news branch if it has "articleId". For example, type="x"
            // with articleId="5" is shown as news.
            if (hasUserMessageType && isUserMessageType) {
                showNotificationComment(remoteMessage.data)
            } else if (hasUserMessageType && isNewSponsorType) {
                showNotificationSponsor(remoteMessage.data)
            } else if (remoteMessage.data.containsKey("articleId")) {
                showNotificationNews(remoteMessage.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showNotificationSponsor(data: Map<String, String?>) {
        try {
            val url = data["url"]
            // The default title applies only when the key is absent; a present key with a null
            // value gives a null title.
            val title = if (data.containsKey("title")) data["title"] else "SportSport.ba"
            val previewString = data["articleMessage"]
            val imageUrl = data["icon"]

            // A sponsor notification is posted only when both "url" and "articleMessage" are
            // present; otherwise nothing is shown.
            if (url != null) {
                if (previewString != null) {
                    val notificationIntent = Intent(Intent.ACTION_VIEW)
                    notificationIntent.data = Uri.parse(url)
                    // The ACTION_VIEW intent opens the URL in whatever app handles it.
                    // FLAG_IMMUTABLE is added only from API 23, where the constant exists.
                    val pIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    } else {
                        PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }


                    val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_new_notification_icon)
                        .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(title)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(AppUtils.fromHtml(previewString))
                        .setContentIntent(pIntent)
                    if (imageUrl != null) {
                        try {
                            // get() downloads synchronously. If it fails, the notification is
                            // posted without a large icon.
                            notification.setLargeIcon(Picasso.with(applicationContext).load(imageUrl).get())
                        } catch (e: Exception) {
                        }
                    }
                    val n = notification.build()
                    // Auto-cancel removes the notification once the user taps it.
                    n.flags = n.flags or Notification.FLAG_AUTO_CANCEL

                    val notificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as? NotificationManager ?: return

                    // Channels exist only from Android O. Creating the same channel id again on
                    // each post does not create a duplicate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            CHANNEL_ID,
                            "SportSport.ba",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        channel.setShowBadge(false)
                        notificationManager.createNotificationChannel(channel)
                    }

                    notificationManager.notify(NOTIFICATION_ID_SPONSOR, n)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun showNotificationNews(data: Map<String, String?>) {
        try {
            val articleId = data["articleId"]

            var liveId: String? = null
            var imageUrl: String? = null

            if (data.containsKey("liveId")) {
                liveId = data["liveId"]
            }

            if(data.containsKey("articleTag")) {
                // When the global notification preference is off, articles tagged "Opča" or "Opca"
                // are dropped before anything is posted.
                if(!PrefUtils.isNotificationGlobalEnabled(this)) {
                    if(data["articleTag"] == "Opča" || data["articleTag"] == "Opca") {
                        return
                    }
                }
            }

            if (data.containsKey("attachmentUrl")) {
                imageUrl = data["attachmentUrl"]
            }

            // Starts at 1 so that a null or non-numeric articleId still goes through the duplicate
            // check. The special ids "0" and "-1" parse below 1, so they skip it.
            var numberNewsIdIntValue = 1

            try {
                numberNewsIdIntValue = articleId!!.toInt()
            } catch (numEx: Exception) {
                numEx.printStackTrace()
            }
            if (numberNewsIdIntValue >= 1) {
                // If the helper reports this id as already shown, nothing is posted. A null
                // articleId throws here, is caught by the outer catch, and shows nothing.
                if (FirebaseNotificationHelper.isNotificationShowBefore(this, articleId!!)) {
                    return
                }
            }


            showNotificationForNews(
                articleId,
                data["articleMessage"],
                try { Color.parseColor(data["articleColor"]) } catch (e: Exception) { ContextCompat.getColor(this, R.color.colorAccent) },
                liveId,
                imageUrl
            )

            // Tracking happens only after the notification has been handed off, and only for
            // tagged articles.
            if(data.containsKey("articleTag")) {
                trackNotification(data["articleTag"])
            }

        } catch (e: Exception) {
        }
    }

    private fun showNotificationComment(data: Map<String, String?>) {
        try {
            val pIntent = PendingIntent.getActivity(
                this,
                0,
                getIntentForComment(data),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Without "message" nothing is posted, but the tracking event below is still sent. A
            // "title" key holding null gives an empty title.
            if (data.containsKey("message")) {
                createNotification(
                    pIntent,
                    NOTIFICATION_ID_COMMENT,
                    if (data.containsKey("title")) data["title"] ?: "" else "SportSport.ba",
                    data["message"] ?: "",
                    imageUrl = null,
                    imageIcon = data["user_avatar"]
                )
            }
            trackNotification("Notification Comment TAG")
        } catch (e: Exception) {
            //ignored
        }
    }

    private fun getIntentForComment(data: Map<String, String?>) : Intent {
        // defaultni intent u slučaju greške pri pozivanju notifikacije
        var intent = Intent(this, ActivitySplash::class.java)

        try {
            // Comment-related types open the comment details only when both "comment_id" and
            // "articleId" exist. Otherwise the splash intent is kept. Parse errors are caught and
            // logged, and the intent built so far is still returned.
            when (UserNotificationType.from(data["type"])) {
                UserNotificationType.COMMENT_MENTION,
                UserNotificationType.COMMENT_SUBSCRIBER,
                UserNotificationType.COMMENT_NEW,
                UserNotificationType.COMMENT_REPORT_ADMIN,
                UserNotificationType.COMMENT_IS_POPULAR,
                UserNotificationType.COMMENT_REPORT -> {
                    if (data.containsKey("comment_id") && data.containsKey("articleId")) {
                        intent = Intent(this, ActivityCommentsDetails::class.java)
                        intent.putExtra("commentid", data["comment_id"].toString().toLong())
                        val newsIdInt = data["articleId"].toString().toInt()
                        intent.putExtra("newsId", newsIdInt)
                    }
                }

                UserNotificationType.FOLLOWED_BY_USER -> {
                    val username = data["user_username"]
                    intent = Intent(this, ActivityUser::class.java)
                    // The username may be null if the payload lacks "user_username".
                    intent.putExtra("usernameprofile", username)
                }

                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // CLEAR_TOP is applied to whichever intent was chosen, including the splash default.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    private fun trackNotification(articleTag: String?) {
        try {
            val dotmetrics = DotmetricsTrackers.create(this)
            // The event name is the TAG prefix plus the tag, for example "Notification TAG:
            // Fudbal". A null tag throws at !!, and the exception is caught and logged, so no
            // event is sent.
            DotmetricsTrackers.tagEvent(TAG + articleTag!!, dotmetrics)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showNotificationForNews(
        articleId: String?,
        articleMessage: String?,
        articleColor: Int,
        liveId: String?,
        imageUrl: String?
    ) {

        var intent: Intent

        try {
            // articleId "0" opens the splash screen. "-1" opens a live screen and requires liveId;
            // without it nothing is posted. Any other id opens the article.
            when {
                articleId == "0" -> {
                    intent = Intent(this, ActivitySplash::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }

                articleId == "-1" -> {
                    if (liveId == null) {
                        return
                    }
                    intent = Intent(this, ActivityLive::class.java)
                    intent.putExtra("extrasLiveId", liveId)
                    intent.putExtra("extrasTitle", "")
                    intent.putExtra("notification", true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }

                else -> {
                    intent = Intent(this, ActivityReadNews::class.java)
                    // A non-numeric id such as "abc" throws NumberFormatException here, and the
                    // catch below sends the user to the splash screen instead.
                    intent.putExtra("newsId", articleId?.toInt() as Serializable?)
                    intent.putExtra("categoryColor", articleColor)
                    intent.putExtra("notification", true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            }
        }catch (e: Exception) {
            intent = Intent(this, ActivitySplash::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification targeting the same
        // activity replaces the extras of the earlier PendingIntent.
        val pIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // News notifications always use the app name as title; the article text becomes the body.
        createNotification(
            pIntent,
            NOTIFICATION_ID_NEWS,
            "SportSport.ba",
            articleMessage ?: "",
            imageUrl
        )

    }

    private fun createNotification(
        intent: PendingIntent,
        notificationId: Int,
        articleTitle: String,
        articleMessage: String,
        imageUrl: String?,
        imageIcon: String? = null
    ) {
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_new_notification_icon)
            .setColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setContentTitle(articleTitle)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentText(AppUtils.fromHtml(articleMessage))
            .setContentIntent(intent)


        try {
            if (imageUrl != null) {
                // An image URL gives a big-picture style; without one, the message is shown
                // expanded as big text. Both images are fetched synchronously.
                notification.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(Picasso.with(applicationContext).load(imageUrl).get())
                )
            } else {
                notification.setStyle(NotificationCompat.BigTextStyle().bigText(AppUtils.fromHtml(articleMessage)))
            }

            // This runs after the style step, so a failed big-picture download also skips the
            // avatar. The notification is still posted without a custom style or icon.
            if (imageIcon != null) {
                notification.setLargeIcon(Picasso.with(applicationContext).load(imageIcon).get())
            }
        } catch (e: Exception) {
        }

        val n = notification.build()
        n.flags = n.flags or Notification.FLAG_AUTO_CANCEL

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as? NotificationManager ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "SportSport.ba",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }

        // The id is fixed per kind, so only one news or one comment notification is visible at a
        // time.
        notificationManager.notify(notificationId, n)
    }
}
