// Synthetic view accessors for layout activity_poll_result (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.activity_poll_result

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R

/**
 * Each read runs a fresh findViewById over the activity's content view and takes the view type
 * from the declared property type. Nothing is cached, so keep the result in a local when it is
 * used repeatedly.
 */
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)

val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)

val Activity.selected_group: TextView get() = findViewById(R.id.selected_group)

/**
 * Like the accessors above, this resolves against whatever layout the activity has set, so it only
 * finds the view after setContentView.
 */
val Activity.container_drop_down: LinearLayout get() = findViewById(R.id.container_drop_down)
