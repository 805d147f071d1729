/*
 * Shows news and standings tabs for a tag, a player, a match or a competitor, chosen from the
 * intent extras. onCreate runs getExtras; when opened from a tag, checkFromTag asks the service to
 * resolve the tag into a player or a competitor and falls back to news only on failure. startGet
 * then builds the pager at once for a player or match, or first loads standings for a competitor.
 * setViewPager replaces the adapter on each call, and the adapter fixes its titles and pages from
 * these fields when it is constructed. onSelectedSeason and onSelectedTournament reload standings
 * and rebuild the pager while keeping the current page.
 */
package sport.sport.ba.ui.news

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import sport.sport.ba.R
import sport.sport.ba.model.data.Season
import sport.sport.ba.model.standing.StandingCompetitor
import sport.sport.ba.model.standing.Tournament
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.standing.FragmentMatchDetails
import sport.sport.ba.ui.standing.FragmentPlayerDetails
import sport.sport.ba.ui.standing.FragmentStandingMatches
import sport.sport.ba.ui.standing.FragmentStandingPlayers
import sport.sport.ba.ui.tables.FragmentMatches
import sport.sport.ba.ui.tables.FragmentTable

class ActivityNews : ActivityBase(), TabLayoutInterface {

    // Tag News and tabs
    private var tagTitle: String? = null
    private var tagName: String? = null
    private var tagColor: Int? = null

    /**
     * When true it takes precedence over every other mode in the adapter's titles and pages.
     */
    private var isOnlyNews: Boolean = false

    private var isFromTag: Boolean = false

    private var playerID: Int? = null

    private var matchID: Int? = null
    private var competitorId: Int? = null
    private var tournamentID: Int? = null
    private var standingCompetitor: StandingCompetitor? = null

    private var seasonsList: List<Season>? = null
    private var tournamentList: List<Tournament>? = null

    private var selectedSeasonName: String? = null
    private var selectedTorunament: Tournament? = null
    /**
     * Survives pager rebuilds, so reloading standings returns the user to the same page.
     */
    private var currentPageSelected: Int? = null
    /**
     * Kept so the previous listener can be removed before a new one is added to the same pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override val layoutResId get() = R.layout.activity_news

    override fun onStart() {
        super.onStart()

        DotmetricsTrackers.tagEvent("Novosti po kategoriji", session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        getExtras()

        if(isFromTag) {

            checkFromTag()
        } else {

            startGet()
        }

        // Created after the first request is started but before onStart, which passes this session
        // to the tracker.
        session = DotmetricsTrackers.create(this@ActivityNews)
    }

    /**
     * tagName!! throws if the extras had no "mTag". A player result sets playerID so startGet
     * builds player tabs; otherwise competitorId is set so startGet loads standings first. Any
     * failure switches to news only.
     */
    private fun checkFromTag() {

        makeRequest(findViewById<ProgressBar>(R.id.progress_bar), service?.checkByTag(tagName!!),
                {

                    if(it.isPlayer()) {

                        playerID = it.id
                        tagName = it.tag
                        tagTitle = "${it.playerFirstName} ${it.playerLastName}"

                    } else {

                        competitorId = it.id
                        tagName = it.tag
                        tagTitle = it.name
                    }

                    startGet()
                },
                {

                    showOnlyNews()
                }
        )

    }

    /**
     * If neither a player, match nor competitor id is set, no pager is built here.
     */
    private fun startGet() {

        if(playerID != null || matchID != null) {

            // call adapter
            setViewPager()
        } else if(competitorId != null) {

            getStandingMatches()
        }
    }

    private fun getStandingMatches() {

        // First call sends a null season and tournament; the response's seasonId then replaces
        // selectedSeasonName, so later calls repeat the loaded season unless a selection changes
        // it. A null response leaves the pager untouched.
        makeRequest(service?.getStandingMatches(competitorId, selectedSeasonName,
                selectedTorunament?.id), findViewById<ProgressBar>(R.id.progress_bar), {

            if(it != null) {

                selectedSeasonName = it.seasonId
                seasonsList = it.seasons
                standingCompetitor = it
                tournamentList = it.tournaments

                setViewPager()
            }
        })
    }

    private fun showOnlyNews() {

        // Views are touched on the UI thread, and the flag is set before setViewPager so the new
        // adapter picks the news-only titles.
        runOnUiThread {

            isOnlyNews = true
            findViewById<TabLayout>(R.id.tab_news).visibility = View.GONE

            setViewPager()
        }

    }

    private fun setViewPager() {

        val pager = findViewById<ViewPager>(R.id.news_pager)
        pager.adapter = AdapterPager(supportFragmentManager)

        val tabNews = findViewById<TabLayout>(R.id.tab_news).apply {

            setBackgroundColor(ContextCompat.getColor(this@ActivityNews, R.color.colorPrimary))
            setupWithViewPager(pager)

        }

        // A player always opens on page 1; a competitor opens on page 1 only on the first build,
        // afterwards keeping whatever page was last selected.
        if(playerID != null) {

            currentPageSelected = 1
        } else if(competitorId != null &&
                currentPageSelected == null) {

            currentPageSelected = 1
        }

        // Without this, each rebuild would stack another listener on the same pager.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // Updating during scrolling as well keeps the stored page in step while the user
                // swipes.
                currentPageSelected = position
            }

            override fun onPageSelected(position: Int) {

                currentPageSelected = position
            }
        }.also { pageChangeListener = it })

        // Jumps without animation, and only when the pager is not already on that page.
        if(currentPageSelected != null &&
                pager.currentItem != currentPageSelected) {
            pager.setCurrentItem(currentPageSelected!!, false)
        }
    }

    private inner class AdapterPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * The branch order matters: news-only wins over a player id, which wins over a match id.
         * getCount returns the array length, so the chosen array also sets how many pages exist.
         */
        private val titles = resources.getStringArray(
                when {

                    isOnlyNews -> R.array.activity_news_tab_news_only

                    playerID != null -> R.array.activity_news_player_tabs

                    matchID != null -> R.array.activity_news_match_tabs

                    else -> R.array.activity_news_tab
                }
        )
        /**
         * For a match, page 0 is details, 1 the table and any later page the matches, both using
         * tournament id 0 when absent. The competitor branch needs standingCompetitor, which
         * getStandingMatches sets before calling setViewPager.
         */
        override fun getItem(position: Int) = when {

            isOnlyNews -> initFragmentNewsByTag()

            playerID != null -> when (position){

                0 -> initFragmentNewsByTag()
                
                else -> FragmentPlayerDetails.initFragment(playerID)
            }

            matchID != null -> {

                when (position) {

                    0 -> FragmentMatchDetails.initFragment(matchID)

                    1 -> FragmentTable.newInstance(tournamentID ?: 0, 0)
                    
                    else -> FragmentMatches.newInstance(tournamentID ?: 0)
                }
            }

            else -> when (position) {

                0 -> initFragmentNewsByTag()
                
                1 ->  FragmentStandingMatches.initFragment(standingCompetitor!!)

                else -> FragmentStandingPlayers.initFragment(standingCompetitor!!)
            }

        }
        override fun getPageTitle(position: Int) = titles[position]

        /**
         * Returning null means the adapter saves no fragment state, so pages are created fresh
         * after recreation.
         */
        override fun saveState(): Parcelable? {

            return null
        }

        override fun getCount(): Int = titles.size
    }


    private fun initFragmentNewsByTag(): FragmentNews {

        // Missing tag data falls back to empty strings and white.
        return FragmentNews.newTagInstance(tagTitle ?:"",
                tagName ?: "", tagColor ?: Color.WHITE)
    }

    /**
     * Only the first matching key applies, so the tag key overrides any player, match or
     * competitor id. Bundle.getInt returns 0 for a missing key, so tagColor becomes 0 when
     * "categoryColor" is absent.
     */
    private fun getExtras() {

        intent.extras?.also {

            if(it.containsKey("isfromtah")) {

                isFromTag = true
                tagName = it.getString("mTag")
                tagTitle = it.getString("tagTitle")
                tagColor = it.getInt("categoryColor")

            } else if(it.containsKey("categoryColor")) {

                toolbar!!.setBackgroundColor(it.getInt("categoryColor"))
                setStatusBarColor(AppUtils.darkerColor(it.getInt("categoryColor")))
            } else if(it.containsKey("categoryColor")) {

                toolbar!!.setBackgroundColor(it.getInt("categoryColor"))
                setStatusBarColor(AppUtils.darkerColor(it.getInt("categoryColor")))
            } else if(it.containsKey("standing_player_id")) {

                playerID = it.getInt("standing_player_id")
                tagName = it.getString("mTag")
                tagTitle = it.getString("tagTitle")
            } else if(it.containsKey("standing_match_id")) {

                matchID = it.getInt("standing_match_id")
                tournamentID = it.getInt("standing_tournament_id")

            } else if(it.containsKey("standing_competitor_id")) {

                competitorId = it.getInt("standing_competitor_id")
            }
        }
    }

    /**
     * A null season is ignored, leaving the current standings unchanged.
     */
    fun onSelectedSeason(seasonName: String?)  {

        if(seasonName == null)
            return

        selectedSeasonName = seasonName
        getStandingMatches()
    }

    /**
     * A null tournament is accepted and clears the tournament filter for the reload.
     */
    fun onSelectedTournament(tournament: Tournament?)  {

        selectedTorunament = tournament
        getStandingMatches()
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return null
    }

    /**
     * These getters return the lists from the latest standings response; they are null until one
     * arrives.
     */
    fun getSeasonsList(): List<Season>? {
        return seasonsList
    }

    fun getTournamentList(): List<Tournament>? {
        return tournamentList
    }

    fun getSelectedSeasonName(): String? {
        return selectedSeasonName
    }

    fun getSelectedTournament(): Tournament? {
        return selectedTorunament
    }
}
