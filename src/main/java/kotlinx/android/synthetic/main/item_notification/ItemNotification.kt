// Synthetic view accessors for layout item_notification (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.item_notification.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import sport.sport.ba.R
import sport.sport.ba.service.utils.TimeBeforeTextView

/**
 * Each accessor searches the receiver and its descendants again on every read, so call it on the
 * inflated item_notification root.
 */
val View.user_notification_title: TextView get() = findViewById(R.id.user_notification_title)
/**
 * The layout must declare the app's TimeBeforeTextView class at this id for the typed lookup to
 * match.
 */
val View.user_notification_time: TimeBeforeTextView get() = findViewById(R.id.user_notification_time)
/**
 * The same user_image name also exists in the item_follow_blocked.view package; the import decides
 * which one a call uses, though both look up R.id.user_image.
 */
val View.user_image: CircleImageView get() = findViewById(R.id.user_image)
val View.user_icon_notification_status: ImageView get() = findViewById(R.id.user_icon_notification_status)
val View.container: LinearLayout get() = findViewById(R.id.container)
val View.container_message: LinearLayout get() = findViewById(R.id.container_message)
