// Synthetic view accessors for layout layout_recycler_progress (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.layout_recycler_progress.view

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import sport.sport.ba.R

val View.progress: ProgressBar get() = findViewById(R.id.progress)
val View.recycler: RecyclerView get() = findViewById(R.id.recycler)
