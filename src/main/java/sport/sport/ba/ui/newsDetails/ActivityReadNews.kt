/*
 * Shows a news article, or a tournament's table and matches, in a tabbed pager whose toolbar, tabs
 * and status bar take a category color from the launching intent. On every create or new intent,
 * setToolbar calls getDataFromIntent, which resets the tournament id, news item, news id and
 * notification flag and then fills exactly one mode. With a tournament id the pager gets the
 * two-tab table/matches adapter. Otherwise the news is fetched by id, or, when offline, the
 * parcelled news is shown as is. onNewsGet stores the item and rebuilds AdapterPager, whose tab
 * titles decide which fragments getItem returns.
 */
package sport.sport.ba.ui.newsDetails

import android.graphics.Color
import android.os.Build
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.readystatesoftware.systembartint.SystemBarTintManager
import android.content.Intent
import android.os.Bundle
import sport.sport.ba.R
import sport.sport.ba.model.data.News
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.ads.AdsProvider
import sport.sport.ba.service.ads.AdsType
import sport.sport.ba.service.network.ApiService
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.service.utils.isNetworkAvailable
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.tables.FragmentMatches
import sport.sport.ba.ui.tables.FragmentTable

class ActivityReadNews : ActivityBase(), TabLayoutInterface {
    private var itemNews: News? = null

    private var appBarLayout: AppBarLayout? = null

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var mCategoryColor: Int = 0
    private var newsId: Int? = null

    private var isFromNotification = false

    var userTournamentId: Int = 0

    /**
     * A "categoryColor" extra that is not a string makes getString return null, so it is read as
     * an int defaulting to colorPrimary. A string such as "#FF0000" is parsed instead. A parse
     * failure is swallowed and the previous color is kept, which is 0 on first use.
     */
    private fun getDataFromIntent() {
        try {
            if (intent.extras?.getString("categoryColor") == null) {
                mCategoryColor = intent.extras?.getInt("categoryColor", ContextCompat.getColor(this, R.color.colorPrimary)) ?: ContextCompat.getColor(this, R.color.colorPrimary)
            } else {
                val color = intent.extras?.getString("categoryColor") ?: "#000000"
                mCategoryColor = Color.parseColor(color)
            }
        } catch (ignored: Exception) {
        }

        // Reset so an intent delivered through onNewIntent cannot inherit the mode of the previous
        // one.
        userTournamentId = 0
        itemNews = null
        newsId = null
        isFromNotification = false

        // Precedence is tournamentid, then news, then newsId; only the first key present is used.
        if (contains("tournamentid")) {
            userTournamentId = intent.extras?.getInt("tournamentid") ?: 0

        } else if (contains("news")) {
            itemNews = intent.extras?.getParcelable("news")
            newsId = itemNews?.id
        } else {
            handleExtrasWithNewsId()
        }
    }

    /**
     * The extra is converted through toString, so both 42 and "42" yield 42. When the key is
     * absent the text is "null", toInt throws and newsId stays null. The notification flag is true
     * only for text equal to "true", ignoring case.
     */
    private fun handleExtrasWithNewsId() {
        try {
            newsId = intent.extras?.get("newsId").toString().toInt()

            if (contains("notification")) {
                isFromNotification = intent.extras?.get("notification").toString().toBoolean()
            }
        } catch(ignored : NumberFormatException) {
        }
    }

    private operator fun contains(tag: String): Boolean {
        return intent.extras?.containsKey(tag) ?: false
    }

    /**
     * setIntent must come before init, because getDataFromIntent reads the activity's current
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * setToolbar runs first since it loads the extras; the color and mode fields used below are
     * only valid after it.
     */
    private fun init() {
        setToolbar()
        viewPager = findViewById(R.id.pager)
        tabLayout = findViewById(R.id.tabs)
        tabLayout?.setBackgroundColor(mCategoryColor)

        if (isNetworkAvailable(this)) {
            if (userTournamentId != 0) {
                viewPager?.adapter = AdapterPager(supportFragmentManager, true)
                tabLayout?.setupWithViewPager(viewPager)

            } else {
                // newsId may still be null here; the response goes to onNewsGet.
                getNews(newsId)
            }
        } else {
            // Offline, only a news item passed as a parcelable can be shown; with just a newsId
            // the pager gets no adapter.
            itemNews?.let { onNewsGet(it) }
        }

        session = DotmetricsTrackers.create(this)
        AdsProvider.createAd(findViewById<RelativeLayout>(R.id.ads_read_news_bottom), AdsType.ANDROID_STICKY_BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    fun getNews(id: Int?) {
        makeRequest(getService()?.getNews(id)) { onNewsGet(it) }
    }

    private fun setToolbar() {
        appBarLayout = findViewById(R.id.appBarLayout)
        getDataFromIntent()

        supportActionBar?.setDisplayShowTitleEnabled(false)
        // On API 19–20 the status bar is tinted through SystemBarTintManager; setStatusBarColor
        // below runs on every version.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            val tintManager = SystemBarTintManager(this)
            tintManager.setStatusBarTintEnabled(true)
            tintManager.setStatusBarTintColor(AppUtils.darkerColor(mCategoryColor))
        }
        toolbar?.setBackgroundColor(mCategoryColor)
        setStatusBarColor(AppUtils.darkerColor(mCategoryColor))
    }

    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent("Detalji novosti", session)
    }

    /**
     * When opened from a notification, back brings the home screen to the front and closes this
     * screen, instead of leaving the app.
     */
    override fun onBackPressed() {
        if (isFromNotification) {
            val intent = Intent(this@ActivityReadNews, ActivityHome::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A fresh adapter is installed each time, so its tab titles reflect the news item just stored.
     */
    private fun onNewsGet(news: News) {
        itemNews = news
        viewPager?.adapter = AdapterPager(supportFragmentManager)
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_read_news, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share chooser is started, and super is still called for the same item.
        return if (item.itemId == R.id.menu_action_share_new) {

            startIntentShare()

            super.onOptionsItemSelected(item)
        } else super.onOptionsItemSelected(item)
    }

    private fun startIntentShare() {
        // With no news loaded, the share does nothing; the subject is the title and the text is
        // the link.
        if (itemNews == null) return
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_SUBJECT, itemNews?.title)
        share.putExtra(Intent.EXTRA_TEXT, itemNews?.link)
        share.type = "text/plain"
        startActivity(Intent.createChooser(share, "Podijeli koristeći..."))
    }

    /**
     * Any exception raised while dispatching a touch is swallowed, and the event is reported as
     * not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (ex: Exception) {
            false
        }
    }

    private inner class AdapterPager : FragmentStatePagerAdapter {
        private val titles = ArrayList<String>()
        private var isFromTheme: Boolean = false

        /**
         * News mode builds its tabs from the item. A news item with sr_tournament_id 5 gets
         * details, archive, table and matches (4 tabs). With id 0 it gets details and archive (2).
         * A null item gets details only (1).
         */
        constructor(fm: FragmentManager) : super(fm) {
            isFromTheme = false
            titles.add(getString(R.string.details))
            if (itemNews != null) titles.add(getString(R.string.archive))
            itemNews?.let { if (it.sr_tournament_id != 0) titles.add(getString(R.string.matches__table)) }
            itemNews?.let { if (it.sr_tournament_id != 0) titles.add(getString(R.string.matches__matches)) }

            checkTitles()
        }

        /**
         * Tournament mode always has exactly two tabs, table then matches, both for
         * userTournamentId.
         */
        constructor(fm: FragmentManager, isFromTheme: Boolean) : super(fm) {
            this.isFromTheme = isFromTheme
            titles.add(getString(R.string.matches__table))
            titles.add(getString(R.string.matches__matches))
        }

        /**
         * Offline, the tabs collapse to the single details tab.
         */
        private fun checkTitles() {
            if (!isNetworkAvailable(this@ActivityReadNews)) {
                titles.clear()
                titles.add(getString(R.string.details))
            }
        }

        override fun getItem(position: Int): Fragment {
            if (isFromTheme) {
                return if (position == 0)
                    FragmentTable.newInstance(userTournamentId)
                else FragmentMatches.newInstance(userTournamentId)
            } else {
                // More than two titles means the four-tab layout; positions 2 and 3 use the item's
                // tournament id.
                if (titles.size > 2) {
                    return when (position) {
                        0 -> FragmentNewsDetails.newInstance(itemNews, newsId ?: 0, mCategoryColor)
                        1 -> FragmentNews.newCategoryInstance(itemNews!!.categoryId, mCategoryColor)
                        2 -> FragmentTable.newInstance(itemNews!!.sr_tournament_id)
                        else -> FragmentMatches.newInstance(itemNews!!.sr_tournament_id)
                    }
                } else if (titles.size == 1 && !isNetworkAvailable(this@ActivityReadNews)){
                    // An online single tab also falls to the last branch, where only position 0 is
                    // ever requested.
                    return FragmentNewsDetails.newInstance(itemNews, newsId ?: 0, mCategoryColor)
                } else {
                    return if (position == 0)
                        FragmentNewsDetails.newInstance(itemNews, newsId ?: 0, mCategoryColor)
                    else FragmentNews.newCategoryInstance(itemNews!!.categoryId, mCategoryColor)
                }
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * POSITION_NONE makes the pager discard and recreate its fragments, not reuse them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Returning null saves no page or fragment state from this adapter.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * Returns the app bar that setToolbar looked up; it is null until init has run.
     */
    override fun getAppBarLayout(): AppBarLayout? {
        return appBarLayout
    }

    /**
     * The layout must contain the pager, tabs, app bar and ad container that init and setToolbar
     * look up.
     */
    override val layoutResId: Int get() {
        return R.layout.activity_pager
    }

}
