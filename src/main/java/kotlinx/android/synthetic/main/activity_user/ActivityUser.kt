// Synthetic view accessors for layout activity_user (the kotlin-android-extensions plugin is not available here).
package kotlinx.android.synthetic.main.activity_user

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import sport.sport.ba.R

val Activity.user_view_pager: ViewPager get() = findViewById(R.id.user_view_pager)
val Activity.user_tab_layout: TabLayout get() = findViewById(R.id.user_tab_layout)
