// Synthetic view accessors for layout dialog_notification (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.dialog_notification

import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import sport.sport.ba.R

val Dialog.title_notification: TextView get() = findViewById(R.id.title_notification)
val Dialog.news_container: FrameLayout get() = findViewById(R.id.news_container)
val Dialog.comment_container: FrameLayout get() = findViewById(R.id.comment_container)
val Dialog.close_btn: TextView get() = findViewById(R.id.close_btn)
