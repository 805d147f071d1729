/*
 * Shows one tournament's standings and match schedule as swipeable tabs, with a news tab added in
 * front when a category id is supplied. onCreate copies the intent extras into fields, colors the
 * toolbar and tab strip with the category color, and then builds AdapterPager. The adapter is an
 * inner class that reads those fields, so they must be set before it is constructed. Any exception
 * during setup is printed and the screen is closed through onBackPressed.
 */
package sport.sport.ba.ui.tables

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.news.FragmentNews

class ActivityTables : ActivityBase(), TabLayoutInterface {

    private lateinit var appBarLayout: AppBarLayout
    /**
     * Given to both the table and matches fragments as their tournament id; it stays 0 when the
     * extra is absent.
     */
    private var tableConfig: Int = 0
    /**
     * A value of 0 means no news tab is created.
     */
    private var categoryId: Int = 0
    private var categoryColor: Int = 0

    override val layoutResId: Int
        get() = R.layout.activity_pager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            tableConfig = intent.getIntExtra(EXTRAS_TOURNAMENT, 0)
            // Falls back to the theme's primary color when the caller passes no color.
            categoryColor =
                    intent.getIntExtra(EXTRAS_COLOR, ContextCompat.getColor(this, R.color.colorPrimary))
            categoryId = intent.getIntExtra(EXTRAS_CATEGORY_ID, 0)

            supportActionBar!!.title = intent.getStringExtra(EXTRAS_CATEGORY_NAME)
            toolbar!!.setBackgroundColor(categoryColor)

            appBarLayout = findViewById(R.id.appBarLayout)
            val pager = findViewById<ViewPager>(R.id.pager)
            val adapter = AdapterPager(supportFragmentManager)
            pager.adapter = adapter
            val tabLayout = findViewById<TabLayout>(R.id.tabs)
            tabLayout.setBackgroundColor(categoryColor)
            tabLayout.setupWithViewPager(pager)

            // With three pages (news, table, matches) the screen opens on index 1, the table. With
            // two pages the table is already at index 0.
            if (pager.adapter!!.count > 2)
                pager.currentItem = 1

            ApplicationConfig.instance?.trackScreenView(getString(R.string.home__tables))
        } catch (e: Exception) {
            e.printStackTrace()
            onBackPressed()
        }

    }

    /**
     * The titles list fixes the page count, and getItem chooses fragments by titles.size, so the
     * two must keep the same order: news, table, matches.
     */
    private inner class AdapterPager(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        private val titles = ArrayList<String>()

        init {
            if (categoryId != 0)
                titles.add(getString(R.string.matches__news))
            titles.add(getString(R.string.matches__table))
            titles.add(getString(R.string.matches__matches))
        }

        override fun getItem(position: Int): Fragment {
            // For example, categoryId 5 gives three titles and position 1 maps to FragmentTable,
            // while categoryId 0 gives two titles and position 1 maps to FragmentMatches.
            if (titles.size > 2)
                return when (position) {
                    0 -> FragmentNews.newCategoryInstance(categoryId, categoryColor)
                    1 -> FragmentTable.newInstance(tableConfig)
                    else -> FragmentMatches.newInstance(tableConfig)
                }
            else
                return if (position == 0) FragmentTable.newInstance(tableConfig) else FragmentMatches.newInstance(tableConfig)
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * POSITION_NONE makes the pager discard and rebuild its fragments on every
         * notifyDataSetChanged instead of reusing them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Fragments reach the app bar through TabLayoutInterface. Because the field is lateinit,
     * reading it before onCreate assigns it throws.
     */
    override fun getAppBarLayout(): AppBarLayout {
        return appBarLayout
    }

    /**
     * Keys under which callers put the tournament id, category id, category name and color on the
     * launching intent.
     */
    companion object {
        const val EXTRAS_TOURNAMENT = "extrasTableConfig"
        const val EXTRAS_CATEGORY_ID = "extrasCategoryId"
        const val EXTRAS_CATEGORY_NAME = "extrasCategoryName"
        const val EXTRAS_COLOR = "extrasColor"
    }

}
