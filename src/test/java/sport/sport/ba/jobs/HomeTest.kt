/*
 * Robolectric tests that drive the home screen, side drawer, category pages, search and news
 * screens the way a user would, then check the texts that end up on screen. Each test opens its
 * own AppRun in a use block, which starts the app against an in-process backend. Helpers tap rows,
 * open the drawer, scroll lists and synthesize a pull-to-refresh. Some tests first edit the
 * backend's collections through reflection, then start the app or advance the main looper and
 * check that the change shows. Waits go through AppRun's settle and idleUntil, and the result of
 * idleUntil is always asserted so that a condition that never holds fails the test.
 */
package sport.sport.ba.jobs

import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.find
import sport.sport.ba.AppRun.Companion.views
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.about.ActivitySettings
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.home.FragmentHeadline
import sport.sport.ba.ui.home.FragmentHeadlineNews
import sport.sport.ba.ui.home.FragmentHomeMust
import sport.sport.ba.ui.home.FragmentMenuCategories
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.news.FragmentNews
import sport.sport.ba.ui.search.FragmentSearch
import sport.sport.ba.ui.tables.FragmentMatches
import sport.sport.ba.ui.tables.FragmentTable
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Article titles from the backend's data that several tests look for in lists, or check are
     * absent from them.
     */
    private val derby = "Sarajevo slavio u derbiju protiv Željezničara"
    private val arsenal = "Arsenal preuzeo vrh tabele nakon pobjede nad Cityjem"
    private val igokea = "Igokea bolja od Bosne u Aleksandrovcu"
    private val borac = "Borac predstavio novo pojačanje"
    private val magazine = "Pet savjeta za zdraviji trening"

    // ---------------------------------------------------------------- helpers

    /** Taps the row showing [text]: the nearest ancestor that handles clicks. */
    private fun click(root: View, text: String) {
        // The failure message lists every text under root, so a missing label shows what was on
        // screen instead.
        var v: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${AppRun.texts(root)}")
        // The matched view is often a TextView inside a row, so the walk climbs parents until one
        // has a click listener and taps that one.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Opens the drawer with the toolbar's ImageButton, the navigation icon, lets the animation run
     * for 300 ms and returns the drawer's menu list.
     */
    private fun openDrawer(run: AppRun, home: ActivityHome): View {
        val bar = home.toolbar!!
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        run.settle(300)
        return home.findViewById(R.id.recyclerSlideMenu)
    }

    /**
     * Taps the expand arrow in the row that holds [name], which reveals that entry's children in
     * the menu.
     */
    private fun expand(menu: View, name: String) =
        (find(menu, name)!!.parent as View).findViewById<View>(R.id.expandImage).performClick()

    private fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /**
     * Returns the first child fragment of type T; first() throws if the parent has none yet, so
     * callers settle beforehand.
     */
    private inline fun <reified T : Fragment> child(parent: Fragment): T =
        parent.childFragmentManager.fragments.filterIsInstance<T>().first()

    private fun headline(home: ActivityHome): Fragment =
        home.supportFragmentManager.findFragmentByTag(FragmentHeadline.TAG)!!

    /** Scrolls [rv] from top to bottom as a finger would and returns every text shown on the way. */
    private fun scrollTexts(run: AppRun, rv: RecyclerView): Set<String> {
        // LinkedHashSet keeps the order in which texts were first seen and drops the repeats that
        // overlapping scroll steps produce.
        val seen = LinkedHashSet(AppRun.texts(rv))
        var guard = 0
        // Each step scrolls by half the list's height, so consecutive screens overlap and no row
        // is skipped; the guard stops the loop after 400 steps if the list keeps reporting that it
        // can scroll.
        while (rv.canScrollVertically(1) && guard++ < 400) {
            rv.scrollBy(0, rv.height / 2)
            run.settle(40)
            seen += AppRun.texts(rv)
        }
        return seen
    }

    /** The backend's live store collection (package-private in BackendServer/Store). */
    private fun col(run: AppRun, name: String): JsonArray {
        // Reads BackendServer's private store field and calls its private col(String) through
        // reflection. Tests change the returned array and its objects, for example a match result,
        // to alter what later requests to the backend return.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(run.server)
        return store.javaClass.getDeclaredMethod("col", String::class.java).apply { isAccessible = true }.invoke(store, name) as JsonArray
    }

    /**
     * Throws if no object in the collection has that id; ids are compared as strings, so "21"
     * matches a numeric 21.
     */
    private fun byId(run: AppRun, name: String, id: String) = col(run, name).map { it.asJsonObject }.first { it["id"].asString == id }

    /**
     * A minimal published article (status 1) in category 100, with no tags. Its date_time is
     * formatted as yyyy-MM-dd HH:mm:ss, so 2020-01-01 11:59 becomes "2020-01-01 11:59:00".
     */
    private fun article(id: Int, title: String, at: LocalDateTime) = JsonObject().apply {
        addProperty("id", id); addProperty("category_id", 100); addProperty("title", title); addProperty("status", 1)
        addProperty("date_time", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))); addProperty("views", 1)
        add("tags", JsonArray())
    }

    /** The home score shown for the live match whose home team is [team]. */
    private fun liveScore(rv: View, team: String): String? {
        // Returns null while no view shows the team yet, which lets idleUntil keep polling until
        // the slider is bound.
        var v: View = find(rv, team) ?: return null
        // Climbs until the parent is the ViewPager, so v becomes the slider page that holds this
        // match, and the score is read from that page and not from another match's page.
        while ((v.parent as View) !is ViewPager) v = v.parent as View
        return v.findViewById<TextView>(R.id.textScoreHome).text.toString()
    }

    private fun feed(home: ActivityHome): RecyclerView =
        child<FragmentHeadlineNews>(headline(home)).requireView().findViewById(R.id.recycler_view)

    /** A finger dragging the list down from its top and letting go. */
    /** How many score rounds [f] has waiting on the main looper. */
    private fun scoreRoundsWaiting(f: FragmentHeadlineNews): Int {
        // The fragment's private updateTimeTask is the Runnable that it posts for each round of
        // score updates.
        val task = ReflectionHelpers.getField<Runnable>(f, "updateTimeTask")
        // Walks the main looper's private MessageQueue list, from mMessages along each next, and
        // counts the queued messages whose callback is that exact Runnable instance. A result of 2
        // would mean two timers are running at once.
        return generateSequence(ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")) { ReflectionHelpers.getField(it, "next") }
            .count { it.callback === task }
    }

    /**
     * Sends DOWN at y=20, then 12 MOVE events spaced 16 ms apart that each go 60 px lower (20 to
     * 740), then UP at 740. The drag is long enough to pass the layout's trigger distance, so the
     * spinner starts refreshing.
     */
    private fun pull(swipe: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        val x = swipe.width / 2f
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20f, 0))
        for (i in 1..12) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20f + i * 60f, 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 740f, 0))
        assertTrue(swipe.isRefreshing)
        // The layout tells its listener when the spinner's view animation ends, which needs real
        // drawing; Robolectric does not draw, so the listener is told here.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The search box is looked up anew on each call, because it is only inflated once the search
     * action opens it.
     */
    private fun searchBox(home: ActivityHome): View = home.findViewById(R.id.searchbox)

    /** Opens the search from the toolbar and types [text]. */
    private fun typeSearch(run: AppRun, home: ActivityHome, text: String): EditText {
        // Robolectric's clickMenuItem invokes the toolbar's search action as if it had been
        // tapped.
        shadowOf(home).clickMenuItem(R.id.menu_action_search)
        run.settle(200)
        // The first EditText inside the search box receives the text; setText fires its text
        // watchers, which is what requests suggestions.
        return views(searchBox(home)).filterIsInstance<EditText>().first().apply { setText(text) }
    }

    /** Types [typed] into home's search box and opens the suggestion [suggestion]. */
    private fun openSuggestion(run: AppRun, home: ActivityHome, typed: String, suggestion: String): ActivityNews {
        // Each call opens the search again, so it can be used a second time from home after an
        // earlier suggestion opened another activity.
        typeSearch(run, home, typed)
        assertTrue(run.idleUntil { find(searchBox(home), suggestion) != null })
        click(searchBox(home), suggestion)
        // Returns the activity started by the suggestion tap; the cast fails if the tap started
        // something other than ActivityNews.
        return run.follow(home) as ActivityNews
    }

    // ---------------------------------------------------------------- menu

    @Test
    fun drawerLeagueOpensNewsTableAndMatchesTabs() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            // Football is collapsed in the drawer, so it has to be expanded before its league row
            // can be tapped.
            val menu = openDrawer(run, home)
            expand(menu, "Fudbal")
            click(menu, "Premijer liga BiH")
            run.settle(300)
            val page = home.supportFragmentManager.findFragmentByTag(FragmentMenuCategories.TAG)!!
            val tabs = page.requireView().findViewById<TabLayout>(R.id.tabsCategories)
            // A league opens with three tabs: its own news, then the table, then the matches.
            assertEquals(listOf("Premijer liga BiH", "Tabela", "Utakmice"), tabTitles(tabs))
            assertTrue(run.idleUntil { derby in AppRun.texts(page.requireView()) })
            // The basketball article is missing from the league page, so the list is filtered by
            // category.
            assertFalse(igokea in AppRun.texts(page.requireView()))

            // Tabs 1 and 2 add the table and the matches fragments as children of the page, which
            // is why child() is called only after each tab is selected and settled.
            tabs.getTabAt(1)!!.select()
            run.settle(300)
            val table = child<FragmentTable>(page)
            assertTrue(run.idleUntil { "FK Borac" in AppRun.texts(table.requireView()) })
            tabs.getTabAt(2)!!.select()
            run.settle(300)
            val matches = child<FragmentMatches>(page)
            assertTrue(run.idleUntil { "FK Željezničar" in AppRun.texts(matches.requireView()) })
        }
    }

    @Test
    fun leagueWithoutTournamentAndClubOpenOnlyTheirNews() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            // The drawer closes after each tap, so it is opened again before the second pick.
            var menu = openDrawer(run, home)
            expand(menu, "Ostali sportovi")
            click(menu, "Tenis")
            run.settle(300)
            var page = home.supportFragmentManager.findFragmentByTag(FragmentMenuCategories.TAG)!!
            // A sport with no tournament gets no tab strip, only its news.
            assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.tabsCategories).visibility)
            assertTrue(run.idleUntil { "Džumhur prošao u drugo kolo turnira u Umagu" in AppRun.texts(page.requireView()) })

            menu = openDrawer(run, home)
            expand(menu, "Fudbal")
            // The club is nested one level deeper, under its league, so both levels are expanded.
            expand(menu, "Premijer liga BiH")
            click(menu, "FK Borac")
            run.settle(300)
            page = home.supportFragmentManager.findFragmentByTag(FragmentMenuCategories.TAG)!!
            assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.tabsCategories).visibility)
            assertTrue(run.idleUntil { borac in AppRun.texts(page.requireView()) })
            // The club's page shows only the club's news, so the derby article from the same
            // league must be absent.
            assertFalse(derby in AppRun.texts(page.requireView()))
        }
    }

    @Test
    fun magazineEntryFollowsTheSettingsSwitch() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            var menu = openDrawer(run, home)
            assertTrue(find(menu, "Magazin") != null)

            click(menu, "Postavke")
            var settings = run.follow(home) as ActivitySettings
            // The switch is toggled in settings and the activity is closed with back, which
            // returns to the same home instance, whose drawer is then rebuilt.
            settings.findViewById<Switch>(R.id.switch_magazin).performClick()
            settings.onBackPressed()
            menu = openDrawer(run, home)
            assertTrue(find(menu, "Fudbal") != null)
            assertTrue(find(menu, "Magazin") == null)
            // Returns from the drawer to the headline feed, so that the feed can be checked for
            // the magazine article.
            click(menu, home.getString(R.string.home__headline))
            assertTrue(run.idleUntil { "UŽIVO: Zrinjski – Borac" in AppRun.texts(feed(home)) })
            // The feed is scrolled to its end, because the magazine section sits low in the feed
            // and is not on the first screen.
            assertFalse(magazine in scrollTexts(run, feed(home)))

            menu = openDrawer(run, home)
            click(menu, "Postavke")
            settings = run.follow(home) as ActivitySettings
            // A second toggle turns the switch back, and the Magazin entry has to reappear.
            settings.findViewById<Switch>(R.id.switch_magazin).performClick()
            settings.onBackPressed()
            menu = openDrawer(run, home)
            assertTrue(find(menu, "Magazin") != null)
        }
    }

    @Test
    fun signedInDrawerListsTheUsersTournamentsAndAStaleTokenGetsTheGuestMenu() {
        AppRun().use { run ->
            PrefUtils.saveStringSP(run.app, "token", "demo-token")
            val home = run.start() as ActivityHome
            val top = AppRun.texts(openDrawer(run, home))
            // indexOf gives -1 for a missing entry, which is outside 0 until indexOf("Fudbal"), so
            // this checks that "ABA liga" is shown and also that it comes before the sports.
            assertTrue(top.indexOf("ABA liga") in 0 until top.indexOf("Fudbal"))
        }
        // A separate AppRun starts a fresh app and backend, so nothing carries over from the
        // signed-in run.
        AppRun().use { run ->
            PrefUtils.saveStringSP(run.app, "token", "expired-token")
            val home = run.start() as ActivityHome
            val top = AppRun.texts(openDrawer(run, home))
            assertTrue("Fudbal" in top)
            assertFalse("ABA liga" in top)
        }
    }

    // ---------------------------------------------------------------- home

    @Test
    fun headlineFeedShowsEverySectionAndPullRefreshes() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            assertTrue(run.idleUntil { "UŽIVO: Zrinjski – Borac" in AppRun.texts(feed(home)) })
            // Every section is gathered by scrolling, because the feed is longer than one screen.
            val seen = scrollTexts(run, feed(home))
            for (t in listOf("Premijer liga BiH uživo", "HŠK Zrinjski", "ABA liga uživo", "IZDVOJENO", "Džumhur prošao u drugo kolo turnira u Umagu",
                    "AKTUELNO", derby, "Forum", "Derbi: utisci nakon utakmice", borac, "Verstappen najbrži na prvom treningu", magazine))
                assertTrue("$t in $seen", t in seen)

            // The feed itself is cached for a minute (UtilNetwork); the live scores it brings are not.
            byId(run, "live_matches", "21").addProperty("result", "48:40")
            // The list is scrolled back to the top first, because a SwipeRefreshLayout only starts
            // a refresh while its child cannot scroll up any further.
            feed(home).scrollToPosition(0)
            run.settle(200)
            val swipe = child<FragmentHeadlineNews>(headline(home)).requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            pull(swipe)
            // The wait ends only when the new score shows and the spinner has stopped, so the
            // refresh has to finish completely.
            assertTrue(run.idleUntil { liveScore(feed(home), "KK Igokea") == "48" && !swipe.isRefreshing })
            // the refresh replaces the waiting score round instead of starting a second one
            assertEquals(1, scoreRoundsWaiting(child(headline(home))))
        }
    }

    @Test
    fun aSportWithoutArticlesLeavesTheRestOfTheFeed() {
        AppRun().use { run ->
            byId(run, "articles", "7").addProperty("status", 0)
            val home = run.start() as ActivityHome
            assertTrue(run.reveal(feed(home), magazine))
        }
    }

    @Test
    fun aHeadlineWithoutAnAboveTitleShowsInTheFeed() {
        AppRun().use { run ->
            col(run, "articles").add(article(2000, "Bez nadnaslova", LocalDateTime.now().minusHours(3)))
            val home = run.start() as ActivityHome
            assertTrue(run.reveal(feed(home), "Bez nadnaslova"))
        }
    }

    @Test
    fun liveScoresOnHomeRefreshOnTheirTimer() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            // The ABA cast has one match, so every page of its slider shows it.
            assertTrue(run.idleUntil { liveScore(feed(home), "KK Igokea") == "45" })
            byId(run, "live_matches", "21").addProperty("result", "47:40")
            // One second later the old score still shows, because no timer round has run yet.
            run.settle(1000)
            assertEquals("45", liveScore(feed(home), "KK Igokea"))
            // Advancing the main looper by 30 s lets the posted score round run, which fetches the
            // new result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertTrue(run.idleUntil { liveScore(feed(home), "KK Igokea") == "47" })
        }
    }

    @Test
    fun endedLiveCastLeavesHomeAndTheFeedStays() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            assertTrue(run.idleUntil { "ABA liga uživo" in AppRun.texts(feed(home)) })
            // Removing live cast 2 from the backend ends the ABA cast; the next timer round should
            // drop its section from the feed.
            col(run, "live_casts").remove(byId(run, "live_casts", "2"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertTrue(run.idleUntil { "ABA liga uživo" !in AppRun.texts(feed(home)) })
            val seen = AppRun.texts(feed(home))
            assertFalse("Premijer liga BiH uživo" in seen)
            // The headline "UŽIVO: Zrinjski – Borac" is still on screen, so the feed itself
            // remains after the cast is removed.
            assertTrue("UŽIVO: Zrinjski – Borac" in seen)
        }
    }

    @Test
    fun latestMostViewedAndMostCommentedPageAsTheUserScrolls() {
        AppRun().use { run ->
            val start = LocalDateTime.of(2020, 1, 1, 12, 0)
            // Adds 130 articles, "Arhiva 1" to "Arhiva 130", one minute apart and counting back
            // from 2020-01-01 12:00, so "Arhiva 130" is the oldest of them.
            for (i in 1..130) col(run, "articles").add(article(1000 + i, "Arhiva $i", start.minusMinutes(i.toLong())))
            val home = run.start() as ActivityHome
            val tabs = headline(home).requireView().findViewById<TabLayout>(R.id.tabsHeadlines)
            // Tab 1 of the headline tabs adds FragmentHomeMust, whose three FragmentNews children
            // are the latest, most-viewed and most-commented lists.
            tabs.getTabAt(1)!!.select()
            run.settle(300)
            val must = child<FragmentHomeMust>(headline(home))
            val lists = must.childFragmentManager.fragments.filterIsInstance<FragmentNews>()
            val latest = lists.first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The first load fills the list with 100 rows; scrolling to its end has to load more,
            // up to 139.
            assertTrue(run.idleUntil { latest.adapter!!.itemCount == 100 })
            val seen = scrollTexts(run, latest)
            assertTrue(run.idleUntil { latest.adapter!!.itemCount == 139 })
            // The oldest article may appear only in the second pass after the extra page arrives,
            // so the texts of both passes are combined.
            assertTrue("Arhiva 130" in seen + scrollTexts(run, latest))

            val mustTabs = must.requireView().findViewById<TabLayout>(R.id.tabsHomeMust)
            assertEquals(listOf("Najnovije", "Najčitanije", "Najkomentarisanije"), tabTitles(mustTabs))
            for ((tab, first) in listOf(1 to arsenal, 2 to derby)) {
                mustTabs.getTabAt(tab)!!.select()
                run.settle(300)
                // The pages are told apart by their arguments: tab 1 has mostviewed set and tab 2
                // has mostcommented set.
                val page = must.childFragmentManager.fragments.filterIsInstance<FragmentNews>()
                    .first { it.arguments?.getBoolean(if (tab == 1) "mostviewed" else "mostcommented") == true }
                val rv = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                assertTrue(run.idleUntil { rv.adapter!!.itemCount > 0 })
                // The first of the two tracked titles in visible order: Arsenal leads when sorted
                // by views, the derby when sorted by comments.
                assertEquals(first, AppRun.texts(rv).first { it == arsenal || it == derby })
            }
        }
    }

    // ---------------------------------------------------------------- category / tag news

    @Test
    fun sportFromTheDrawerListsItsCategoryNews() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            click(openDrawer(run, home), "Košarka")
            run.settle(300)
            val page = home.supportFragmentManager.findFragmentByTag(FragmentMenuCategories.TAG)!!
            // The action bar title follows the sport picked in the drawer.
            assertEquals("Košarka", home.supportActionBar!!.title)
            assertTrue(run.idleUntil { igokea in AppRun.texts(page.requireView()) })
            assertFalse(derby in AppRun.texts(page.requireView()))
        }
    }

    @Test
    fun clubTagFromSearchOpensItsNewsWithClubTabs() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            val news = openSuggestion(run, home, "Sarajevo", "FK Sarajevo")
            val tabs = news.findViewById<TabLayout>(R.id.tab_news)
            // The tabs appear only once the tag's details have loaded; a club gets news, matches
            // and players.
            assertTrue(run.idleUntil { tabs.tabCount == 3 })
            assertEquals(listOf("Vijesti", "Utakmice", "Igrači"), tabTitles(tabs))
            tabs.getTabAt(0)!!.select()
            assertTrue(run.idleUntil { derby in AppRun.texts(news) })
            assertFalse(borac in AppRun.texts(news))
        }
    }

    @Test
    fun playerTagOpensPlayerTabsAndAnUnknownTagOnlyNews() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            val player = openSuggestion(run, home, "Herera", "Sebastian Herera")
            val tabs = player.findViewById<TabLayout>(R.id.tab_news)
            assertTrue(run.idleUntil { tabs.tabCount == 2 })
            assertEquals(listOf("Vijesti", "Detalji igrača"), tabTitles(tabs))
            // A player's screen opens on the details tab, index 1, not on the news.
            assertEquals(1, player.findViewById<ViewPager>(R.id.news_pager).currentItem)

            val only = openSuggestion(run, home, "trening", "Trening")
            assertTrue(run.idleUntil { magazine in AppRun.texts(only) })
            // A tag that is neither a club nor a player hides the tab strip and shows only its
            // news.
            assertEquals(View.GONE, only.findViewById<View>(R.id.tab_news).visibility)
        }
    }

    @Test
    fun searchTermListsOnlyMatchingNewsAndSaysWhenThereAreNone() {
        AppRun().use { run ->
            val home = run.start() as ActivityHome
            val edit = typeSearch(run, home, "Verstappen")
            // The keyboard's search action, not a suggestion, opens FragmentSearch with the
            // results for the term.
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            run.settle(300)
            val search = home.supportFragmentManager.findFragmentByTag(FragmentSearch.TAG)!!
            val results = child<FragmentNews>(search)
            assertTrue(run.idleUntil { "Verstappen najbrži na prvom treningu" in AppRun.texts(results.requireView()) })
            assertFalse(derby in AppRun.texts(results.requireView()))

            edit.setText("Nepostojeći pojam")
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A term with no results leaves a toast with the no-results string.
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.search__no_resaults) })
        }
    }
}
