/*
 * Hosts a user's pages in a swipeable pager linked to a tab strip. It picks between two icon array
 * resources depending on whether the shown username matches the one saved in preferences. onCreate
 * reads the intent extras, then setUpViews builds the pager, the tab icons and the initial tab.
 * The tab listener tints the icons, and after registration confirmation the back button returns to
 * the home screen.
 */
package sport.sport.ba.ui.user

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_user.*
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.sign.FragmentFavourite
import sport.sport.ba.ui.sign.FragmentProfile
import sport.sport.ba.ui.sign.FragmentTags
import sport.sport.ba.ui.user.fragments.user_comments.FragmentUserComments
import sport.sport.ba.ui.user.fragments.user_notifications.FragmentUserNotifications
import sport.sport.ba.ui.user.fragments.user_profile.FragmentUserProfile

class ActivityUser : ActivityBase(), TabLayout.OnTabSelectedListener {
    override val layoutResId: Int = R.layout.activity_user
    /**
     * Set from the intent extra; it decides both which tab opens first and whether back leads to
     * the home screen.
     */
    private var isFromConfirmRegistration = false
    /**
     * This icon array resource also sets the page count in AdapterPager, so it must be chosen
     * before the adapter is attached.
     */
    private var arrayId = R.array.user_friend_tabs_icons
    private var username: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isFromConfirmRegistration = intent?.extras?.getBoolean("isfromconfirmregi") ?: false
        username = intent?.extras?.getString("usernameprofile")
        // The signed-in user's own profile gets the full tab set
        arrayId = if (username == PrefUtils.getStringSP(this, "currenrusernameprofile")) R.array.user_tabs_icons else R.array.user_friend_tabs_icons
        setUpViews()
    }


    private fun setUpViews() {
        // The typed array is recycled at the end of this method, so the icon ids can only be read
        // here.
        val array = resources.obtainTypedArray(arrayId)
        user_view_pager.adapter = AdapterPager(supportFragmentManager)

        // Registered before any tab is selected, so the select() calls below reach the tint
        // callbacks.
        user_tab_layout.addOnTabSelectedListener(this)
        user_tab_layout.setupWithViewPager(user_view_pager)
        val tabsCount = user_tab_layout.tabCount
        var i = 0
        if (tabsCount > 0) {
            // The post-increment check gives an icon to each index from 0 to tabsCount-1: with 3
            // tabs, icons go on 0, 1 and 2, then 2 < 2 ends the loop.
            do {
                user_tab_layout.getTabAt(i)?.setIcon(resources.getDrawable(array.getResourceId(i, -1)))
            } while (i++ < tabsCount - 1)
        }
        if (isFromConfirmRegistration) {
            // Opens the last tab, index array.length() - 1, e.g. 5 for a six-entry icon array.
            user_tab_layout.getTabAt(array.length() - 1)?.select()
        } else {
            user_tab_layout.getTabAt(0)?.select()
        }
        array.recycle()
    }

    override fun onBackPressed() {
        if (!isFromConfirmRegistration)
            super.onBackPressed()
        else {
            val intent = Intent(this, ActivityHome::class.java)
            // Reorder-to-front brings an existing home activity forward instead of stacking a new
            // one, and finish() drops this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)

            finish()
        }

    }

    /**
     * Each position maps to a fragment that is built once, when the adapter is constructed.
     */
    private inner class AdapterPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Positions with no entry in the map, 6 and above, fall back to a new news fragment.
            return fragments[position] ?: FragmentNews()
        }

        override fun getCount(): Int {
            return resources.getIntArray(arrayId).size
        }

        /**
         * Built when the adapter is created, so username must already be set; the profile page
         * gets an empty string when it is null.
         */
        private val fragments: Map<Int, FragmentBase> = mapOf(
                0 to FragmentUserProfile.newInstance(username ?: ""),
                1 to FragmentUserComments.newInstance(username),
                2 to FragmentUserNotifications(),
                3 to FragmentProfile(),
                4 to FragmentTags(),
                5 to FragmentFavourite()
        )
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.icon?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Unselected tabs are tinted light gray and selected or reselected ones white; SRC_IN recolors
     * the whole icon shape.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.icon?.setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLight), PorterDuff.Mode.SRC_IN)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.icon?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
    }

}
