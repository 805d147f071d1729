// Synthetic view accessors for layout item_follow_blocked (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.item_follow_blocked.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import sport.sport.ba.R

val View.username: TextView get() = findViewById(R.id.username)
val View.user_image: CircleImageView get() = findViewById(R.id.user_image)
val View.remove_btn: ImageView get() = findViewById(R.id.remove_btn)
