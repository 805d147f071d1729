// Synthetic view accessors for layout item_follower (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.item_follower.view

import android.view.View
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import sport.sport.ba.R

val View.follower_profile: CircleImageView get() = findViewById(R.id.follower_profile)
val View.follower_follow: TextView get() = findViewById(R.id.follower_follow)
val View.follower_block: TextView get() = findViewById(R.id.follower_block)
