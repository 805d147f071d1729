/*
 * Exercises search, the tables browser, the standings table, the schedule, and the match, player
 * and club pages under Robolectric against the seed named in the class comment. Helpers walk the
 * visible view tree depth-first, so lookups by text or id see only views whose own and ancestors'
 * visibility is VISIBLE. scrollFind scrolls every visible RecyclerView until a wanted view is
 * bound. Flows that start on home locate the breadcrumb screen through steps and read crumbs from
 * it. Detail pages are opened directly with ActivityNews intents carrying the id extras. Taps, tab
 * changes and dialog picks each settle for a fixed time before the next step.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.R
import sport.sport.ba.service.adapters.AdapterRecyclerMatches
import sport.sport.ba.service.adapters.AdapterRecyclerTables
import sport.sport.ba.service.utils.ARG_IS_FROM_TAG
import sport.sport.ba.service.utils.ARG_TAG
import sport.sport.ba.service.utils.ARG_TAG_TITLE
import sport.sport.ba.service.utils.STANDING_MATCH_ID
import sport.sport.ba.service.utils.STANDING_PLAYER_ID
import sport.sport.ba.service.utils.STANDING_TOURNAMENT_ID
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.standing.adapter.AdapterStandingMatches
import eu.davidea.flexibleadapter.FlexibleAdapter

/** search, tables, standings, schedule, match, player and club screens (seed: Premijer liga BiH, season 2024/2025, rounds 1-3 played). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class StandingsTest {

    // ------------------------------------------------------------ view helpers

    private fun views(v: View, out: MutableList<View> = mutableListOf()): List<View> {
        // A view that is INVISIBLE or GONE is skipped together with all of its descendants. A
        // hidden root therefore yields an empty list.
        if (v.visibility != View.VISIBLE) return out
        // Pre-order: a parent comes before its children, and children follow in index order.
        out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    /**
     * Returns null when no visible TextView has exactly this text.
     */
    private fun textView(root: View, text: String) = views(root).firstOrNull { it is TextView && it.text.toString() == text }

    /** Swipes the lists under [root] up (or down, dy < 0) until a view matching [pred] shows. */
    private fun scrollFind(run: AppRun, root: View, dy: Int = 150, pred: (View) -> Boolean): View {
        // First waits up to 3000 ms for a match without scrolling. The result is ignored, since
        // the loop below checks again.
        run.idleUntil(3000) { views(root).any(pred) }
        // Up to 40 rounds. At the default dy of 150 that is at most 6000 px per list before giving
        // up.
        repeat(40) {
            views(root).firstOrNull(pred)?.let { return it }
            // Every visible RecyclerView is scrolled, nested ones included, because which list
            // holds the target is not known.
            views(root).filterIsInstance<RecyclerView>().forEach { it.scrollBy(0, dy) }
            run.settle(100)
        }
        // The error lists the visible texts so a failed search shows what was on screen.
        error("not found in ${AppRun.texts(root)}")
    }

    private fun scrollTo(run: AppRun, root: View, text: String, dy: Int = 150) =
        scrollFind(run, root, dy) { it is TextView && it.text.toString() == text }

    /** Taps [v] as a finger would: the nearest view that handles clicks. */
    private fun tap(run: AppRun, v: View) {
        // Climbs until a view with a click listener is found. At a non-View parent the walk stops
        // and the original view is clicked.
        var c: View? = v
        while (c != null && !c.hasOnClickListeners()) c = c.parent as? View
        (c ?: v).performClick()
        // Waits 500 ms after each tap.
        run.settle(500)
    }

    private fun tapText(run: AppRun, root: View, text: String, dy: Int = 150) = tap(run, scrollTo(run, root, text, dy))

    private fun selectTab(run: AppRun, root: View, title: String) {
        // Searches the tabs of every visible TabLayout by exact title, so titles shared by two
        // layouts resolve to the first one found.
        val tab = views(root).filterIsInstance<TabLayout>().flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }
            .first { it.text.toString() == title }
        // Clicking the tab's view selects it the way a finger would.
        tab.view.performClick()
        // 1500 ms gives the selected page time to load.
        run.settle(1500)
    }

    /** Picks [text] in the list dialog on screen. */
    private fun pick(run: AppRun, text: String) {
        // Uses the most recently created dialog, so pick must follow the tap that opened it.
        val lv = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.select_list_view)
        val i = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString() == text }
        // Passes the adapter's own item id, unlike a plain position.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        run.settle(500)
    }

    /**
     * isInstance also matches subclasses, so FlexibleAdapter finds any list backed by a subclass
     * of it.
     */
    private fun list(root: View, adapter: Class<*>) = views(root).filterIsInstance<RecyclerView>().first { adapter.isInstance(it.adapter) }

    /** Texts of the given ids in the rows of [root], in screen order. */
    private fun column(root: View, id: Int) = views(root).filter { it.id == id }.map { (it as TextView).text.toString() }

    private fun home(run: AppRun): ActivityHome {
        // The cast fails unless run.start returns ActivityHome.
        val home = run.start() as ActivityHome
        run.settle()
        return home
    }

    private fun openSearch(run: AppRun): ActivityHome {
        val home = home(run)
        // Opens search through the menu item; the search box and drill-down steps then live inside
        // home.
        shadowOf(home).clickMenuItem(R.id.menu_action_search)
        run.settle()
        return home
    }

    /**
     * The box's input is the first visible EditText inside searchbox.
     */
    private fun searchInput(home: Activity) = views(home.findViewById(R.id.searchbox)).first { it is EditText } as EditText

    /** The screen with breadcrumbs (search or tables) shown in home. */
    private fun steps(home: Activity): View {
        // Starts at containerSteps and climbs to the first ancestor whose subtree holds
        // layoutBreadCrumbs, because findViewById also searches descendants.
        var v = views(home.window.decorView).first { it.id == R.id.containerSteps }
        while (v.findViewById<View>(R.id.layoutBreadCrumbs) == null) v = v.parent as View
        return v
    }

    /**
     * The crumbs are the visible texts inside that bar, in pre-order.
     */
    private fun crumbs(home: Activity) = AppRun.texts(steps(home).findViewById<View>(R.id.layoutBreadCrumbs))

    /** Home → tab "Tabele" → the highlighted "Premijer liga BiH": its table tab is open. */
    private fun premijerLiga(run: AppRun): ActivityHome {
        // Leaves home on the league's table tab, which the tables browser selects when a league is
        // opened.
        val home = home(run)
        selectTab(run, home.window.decorView, "Tabele")
        tapText(run, steps(home), "Premijer liga BiH")
        // Waits for team names, but the result is not checked. Callers fail later when a list or
        // row is missing.
        run.idleUntil { views(steps(home)).any { it.id == R.id.textTeamName } }
        return home
    }

    private fun news(run: AppRun, intent: Intent.() -> Unit): ActivityNews {
        // Builds the ActivityNews intent from the lambda, so each test chooses its own id extras.
        val a = run.open(ActivityNews::class.java, Intent(RuntimeEnvironment.getApplication(), ActivityNews::class.java).apply(intent))
        // 2000 ms for the page's loads.
        run.settle(2000)
        return a
    }

    /**
     * Titles of the first visible TabLayout, used to tell which kind of page ActivityNews is
     * showing.
     */
    private fun tabs(a: Activity) = views(a.window.decorView).filterIsInstance<TabLayout>().first()
        .let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    // ------------------------------------------------------------ tag search

    @Test
    fun searchSuggestsFromThreeCharactersAndASuggestionOpensTheClub() {
        // Suggestions start at three characters, and a club suggestion opens its page.
        AppRun().use { run ->
            val home = openSearch(run)
            val box = home.findViewById<View>(R.id.searchbox)
            searchInput(home).setText("Sa")
            run.settle()
            // "Sa" (two characters) lists nothing, even after settling.
            assertNull(textView(box, "FK Sarajevo"))
            searchInput(home).setText("Sar")
            assertTrue(run.idleUntil { textView(box, "FK Sarajevo") != null })
            // The suggestion row opens ActivityNews with the club's three tabs, and a squad row
            // appears.
            tapText(run, box, "FK Sarajevo")
            val club = run.follow(home)
            assertTrue(club is ActivityNews)
            assertTrue(run.idleUntil { tabs(club) == listOf("Vijesti", "Utakmice", "Igrači") })
            assertTrue(run.idleUntil { textView(club.window.decorView, "Kovačević Vladan") != null })
        }
    }

    @Test
    fun typedSearchListsOnlyTheNewsMatchingTheText() {
        AppRun().use { run ->
            val home = openSearch(run)
            // Submitting with IME_ACTION_SEARCH lists news matching the query, and the query
            // becomes the second crumb.
            searchInput(home).setText("Borac")
            searchInput(home).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val results = steps(home)
            assertTrue(run.idleUntil { textView(results, "Borac predstavio novo pojačanje") != null })
            assertEquals(listOf("Pretraga", "Borac"), crumbs(home))
            // An article not matching the query must be absent from the results.
            assertNull(textView(results, "Arsenal preuzeo vrh tabele nakon pobjede nad Cityjem"))
        }
    }

    @Test
    fun aSuggestionThatIsNeitherClubNorPlayerShowsOnlyItsNews() {
        // A suggestion that is neither club nor player opens its news only.
        AppRun().use { run ->
            val home = openSearch(run)
            searchInput(home).setText("Premijer")
            val box = home.findViewById<View>(R.id.searchbox)
            assertTrue(run.idleUntil { textView(box, "Premijer liga BiH") != null })
            tapText(run, box, "Premijer liga BiH")
            val news = run.follow(home)
            assertTrue(run.idleUntil { textView(news.window.decorView, "Sarajevo slavio u derbiju protiv Željezničara") != null })
            // The news tab strip is GONE for such a tag.
            assertEquals(View.GONE, news.findViewById<View>(R.id.tab_news).visibility)
        }
    }

    // ------------------------------------------------------------ drill-down search

    @Test
    fun drillDownGoesCountryLeagueClubPlayerWithBreadcrumbs() {
        // Drills down from country to league, then to a club's squad, then to a player, which
        // opens the player page.
        AppRun().use { run ->
            val home = openSearch(run)
            tapText(run, steps(home), "Bosna i Hercegovina")
            tapText(run, steps(home), "Premijer liga BiH")
            var row = scrollTo(run, steps(home), "FK Sarajevo")
            // The club's name opens the club itself. The walk climbs from the name to the row
            // holding the club_players button and taps that instead.
            while (views(row).none { it.id == R.id.club_players }) row = row.parent as View
            tap(run, views(row).first { it.id == R.id.club_players })
            tapText(run, steps(home), "Vladan Kovačević")
            // The crumbs end with the club. The chosen player becomes a page, not a step.
            assertEquals(listOf("Pretraga", "Bosna i Hercegovina", "Premijer liga BiH", "FK Sarajevo"), crumbs(home))
            val player = run.follow(home)
            assertTrue(player is ActivityNews)
            assertTrue(run.idleUntil { textView(player.window.decorView, "Golman") != null })
            assertEquals(listOf("Vijesti", "Detalji igrača"), tabs(player))
        }
    }

    @Test
    fun aClubRowOpensTheClubABreadcrumbReturnsToItsStepAndBackPopsOneStep() {
        // A club row opens its page, a crumb jumps back to its step, and Back removes one step.
        AppRun().use { run ->
            val home = openSearch(run)
            tapText(run, steps(home), "Bosna i Hercegovina")
            tapText(run, steps(home), "Premijer liga BiH")
            tapText(run, steps(home), "FK Borac")
            val club = run.follow(home)
            assertTrue(club is ActivityNews)
            assertTrue(run.idleUntil { tabs(club) == listOf("Vijesti", "Utakmice", "Igrači") })
            // Tapping the first crumb drops every later step, and the country list returns without
            // the club rows.
            tap(run, textView(steps(home).findViewById(R.id.layoutBreadCrumbs), "Pretraga")!!)
            assertEquals(listOf("Pretraga"), crumbs(home))
            assertTrue(run.idleUntil { textView(steps(home), "Engleska") != null && textView(steps(home), "FK Borac") == null })
            tapText(run, steps(home), "Engleska")
            scrollTo(run, steps(home), "Premier League")
            // Back from the league list returns to the first step. Only one crumb remains and the
            // country list is shown again.
            home.onBackPressed()
            run.settle()
            assertEquals(listOf("Pretraga"), crumbs(home))
            assertTrue(run.idleUntil { textView(steps(home), "Bosna i Hercegovina") != null })
        }
    }

    // ------------------------------------------------------------ tables browser

    @Test
    fun tablesTabBrowsesSportCountryLeagueToTheLeagueTabs() {
        // Browses sport, country and league; the breadcrumb bar never lists the league itself.
        AppRun().use { run ->
            val home = home(run)
            selectTab(run, home.window.decorView, "Tabele")
            val tables = steps(home)
            assertTrue(run.idleUntil { textView(tables, "ABA liga") != null })
            tapText(run, tables, "Fudbal")
            tapText(run, tables, "Bosna i Hercegovina")
            tapText(run, tables, "Premijer liga BiH")
            assertEquals(listOf("Sport", "Fudbal", "Bosna i Hercegovina"), crumbs(home))
            val tabs = tables.findViewById<TabLayout>(R.id.tabsTables)
            // A league with a table gets three tabs, and index 1, the table, is selected.
            assertEquals(listOf("Vijesti", "Tabela", "Utakmice"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            assertEquals(1, tabs.selectedTabPosition)
            assertTrue(run.idleUntil { column(list(tables, AdapterRecyclerTables::class.java), R.id.textTeamName).firstOrNull() == "FK Sarajevo" })
        }
    }

    @Test
    fun aCountryWithOneLeagueOpensItAndACupHasNoTableAndOpensOnItsNews() {
        // A country with a single league skips the league step and shows that league's table
        // directly.
        AppRun().use { run ->
            val home = home(run)
            selectTab(run, home.window.decorView, "Tabele")
            val tables = steps(home)
            tapText(run, tables, "Fudbal")
            tapText(run, tables, "Engleska")
            val tabs = tables.findViewById<TabLayout>(R.id.tabsTables)
            assertTrue(run.idleUntil { column(list(tables, AdapterRecyclerTables::class.java), R.id.textTeamName).firstOrNull() == "Arsenal" })
            assertEquals(3, tabs.tabCount)
            // buttonBack returns to the country list so a second country can be picked.
            tables.findViewById<View>(R.id.buttonBack).performClick()
            run.settle()
            tapText(run, tables, "Bosna i Hercegovina")
            tapText(run, tables, "Kup BiH")
            // A cup has no table tab, so only two tabs remain and the news tab at index 0 is
            // selected.
            assertEquals(listOf("Vijesti", "Utakmice"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            assertEquals(0, tabs.selectedTabPosition)
            // The cup's news article must be reachable, while no team rows exist.
            assertTrue(run.reveal(tables, "Žrijeb četvrtfinala Kupa"))
            assertTrue(views(tables).none { it.id == R.id.textTeamName })
            // The competition-missing toast must not appear for a cup.
            assertFalse(ShadowToast.getTextOfLatestToast() == "Takmičenje ne postoji.")
        }
    }

    // ------------------------------------------------------------ standings table

    @Test
    fun standingsTableShowsRowsFormAndRoundsAndARowOpensTheClub() {
        // The table opens at the latest played round, round 3.
        AppRun().use { run ->
            val home = premijerLiga(run)
            val table = list(steps(home), AdapterRecyclerTables::class.java)
            assertEquals(listOf("FK Sarajevo", "HŠK Zrinjski", "FK Željezničar", "FK Borac"), column(table, R.id.textTeamName))
            assertEquals("3. kolo", (scrollFind(run, table) { it.id == R.id.title_current_round } as TextView).text.toString())
            val first = views(table).first { it.id == R.id.container_item_table }
            // The leader's total is 7 points, and its form shows three entries, one per played
            // round.
            assertEquals("7", first.findViewById<TextView>(R.id.textPointsTotal).text.toString())
            assertEquals(3, first.findViewById<ViewGroup>(R.id.container_form).childCount)
            tap(run, views(table).first { it.id == R.id.next_round })
            // Stepping past the last round shows a toast instead of changing the table.
            assertEquals("Nema narednih kola", ShadowToast.getTextOfLatestToast())
            tap(run, views(table).first { it.id == R.id.prev_round })
            assertTrue(run.idleUntil { (views(table).firstOrNull { it.id == R.id.title_current_round } as TextView?)?.text.toString() == "2. kolo" })
            // In round 2 the third and fourth places are swapped compared with round 3.
            assertEquals(listOf("FK Sarajevo", "HŠK Zrinjski", "FK Borac", "FK Željezničar"), column(table, R.id.textTeamName))
            // Tapping a team name opens the club page.
            tap(run, views(table).first { it is TextView && it.id == R.id.textTeamName && it.text.toString() == "FK Sarajevo" })
            val club = run.follow(home)
            assertTrue(club is ActivityNews)
            assertTrue(run.idleUntil { tabs(club) == listOf("Vijesti", "Utakmice", "Igrači") })
        }
    }

    @Test
    fun tableFiltersPickSeasonTypeAndSort() {
        // Filters are toggled from a row above the table, hence the upward scroll of -300.
        AppRun().use { run ->
            val home = premijerLiga(run)
            val table = list(steps(home), AdapterRecyclerTables::class.java)
            tapText(run, table, "Filteri", -300)
            assertEquals(listOf("Sezona", "Prikaz", "Sortiranje"), column(table, R.id.sort_title))
            // sorts() looks the filter fields up again on each call, so rebound views are never
            // reused.
            val sorts = { views(table).filter { it.id == R.id.sort_text } }
            tap(run, sorts()[1])
            pick(run, "Domaćin")
            // Index 1 (Prikaz) set to home games reorders the second place.
            assertTrue(run.idleUntil { column(table, R.id.textTeamName).take(2) == listOf("FK Sarajevo", "FK Željezničar") })
            assertEquals("Domaćin", (sorts()[1] as TextView).text.toString())
            tap(run, sorts()[2])
            pick(run, "Primljeni golovi")
            // Index 2 sorts by goals conceded, which changes the leader.
            assertTrue(run.idleUntil { column(table, R.id.textTeamName).firstOrNull() == "HŠK Zrinjski" })
            tap(run, sorts()[0])
            pick(run, "2023/2024")
            // Index 0 switches the season. In the earlier season every team shows 1 or 0 matches.
            assertTrue(run.idleUntil { column(table, R.id.textMatchesTotal).isNotEmpty() && column(table, R.id.textMatchesTotal).all { it == "1" || it == "0" } })
            assertEquals("2023/2024", (sorts()[0] as TextView).text.toString())
        }
    }

    @Test
    fun aRoundStepThenAnotherSeasonShowsThatSeasonsTable() {
        // A round step made before the season change must not carry into the new season.
        AppRun().use { run ->
            val home = premijerLiga(run)
            val table = list(steps(home), AdapterRecyclerTables::class.java)
            tap(run, scrollFind(run, table) { it.id == R.id.prev_round })
            assertTrue(run.idleUntil { (views(table).firstOrNull { it.id == R.id.title_current_round } as TextView?)?.text.toString() == "2. kolo" })
            tapText(run, table, "Filteri", -300)
            tap(run, views(table).first { it.id == R.id.sort_text })
            pick(run, "2023/2024")
            // The other season's table shows round 1 with every team at one match, and no
            // no-results toast.
            assertTrue(run.idleUntil { column(table, R.id.textMatchesTotal).isNotEmpty() && column(table, R.id.textMatchesTotal).all { it == "1" } })
            assertEquals("1. kolo", (scrollFind(run, table) { it.id == R.id.title_current_round } as TextView).text.toString())
            assertFalse(ShadowToast.getTextOfLatestToast() == "Nema rezultata za odabrano kolo")
        }
    }

    // ------------------------------------------------------------ schedule

    @Test
    @Config(qualifiers = "h470dp") // a screen shorter than the season, so the list has to scroll
    fun scheduleOpensAtTheCurrentRoundAndAPlayedMatchOpensItsDetails() {
        // The short screen from the Config qualifier forces the list to scroll.
        AppRun().use { run ->
            val home = premijerLiga(run)
            selectTab(run, steps(home), "Utakmice")
            val matches = list(steps(home), AdapterRecyclerMatches::class.java)
            assertTrue(run.idleUntil { column(matches, R.id.textScore).isNotEmpty() })
            // The list opens at the current round, whose first match is unplayed ("- : -"), and an
            // earlier result is not bound yet.
            assertEquals("- : -", column(matches, R.id.textScore).first())
            assertFalse(column(matches, R.id.textScore).contains("2 : 1"))
            // The season filter sits above the first rows, so the search scrolls up.
            tap(run, scrollFind(run, matches, -150) { it.id == R.id.sort_text })
            pick(run, "2023/2024")
            // The earlier season has exactly two results.
            assertTrue(run.idleUntil { column(matches, R.id.textScore) == listOf("3 : 0", "1 : 1") })
            var row = scrollTo(run, matches, "3 : 0", -150)
            // Climbs from the score to the match row, whose icon_zap_container opens the match.
            while (row.id != R.id.item_match_container) row = row.parent as View
            tap(run, row.findViewById(R.id.icon_zap_container))
            val match = run.follow(home)
            assertTrue(match is ActivityNews)
            // The match page has three tabs, and an event minute starting "10'" shows.
            assertEquals(listOf("Detalji", "Tabela", "Utakmice"), tabs(match))
            assertTrue(run.idleUntil { views(match.window.decorView).any { it is TextView && it.text.toString().startsWith("10'") } })
        }
    }

    // ------------------------------------------------------------ match details

    @Test
    fun matchDetailsShowTeamsScoreEventsAndLineupsAndAPlayerOpensHisPage() {
        AppRun().use { run ->
            val match = news(run) { putExtra(STANDING_MATCH_ID, 7004); putExtra(STANDING_TOURNAMENT_ID, 1) }
            val root = match.window.decorView
            assertTrue(run.idleUntil { textView(root, "Premijer liga BiH") != null })
            val texts = AppRun.texts(root)
            // The page shows the teams, the score digits, a scorer and the minute.
            assertTrue(texts.containsAll(listOf("FK Borac", "FK Sarajevo", "1", "3", "Nemanja Anđušić", "9'", "Sebastian Herera")))
            // The first lineup name found is tapped, and the player page must show that same name.
            val name = scrollFind(run, root) { it.id == R.id.player_full_name } as TextView
            val player = name.text.toString()
            tap(run, name)
            val page = run.follow(match)
            assertTrue(page is ActivityNews)
            assertTrue(run.idleUntil { textView(page.window.decorView, "Detalji igrača") != null && views(page.window.decorView).any { it.id == R.id.full_name && (it as TextView).text.toString() == player } })
        }
    }

    @Test
    fun aMatchWithOnlyAwayEventsShowsThem() {
        AppRun().use { run ->
            val match = news(run) { putExtra(STANDING_MATCH_ID, 7016); putExtra(STANDING_TOURNAMENT_ID, 2) }
            val root = match.window.decorView
            assertTrue(run.idleUntil { textView(root, "22'") != null })
            assertTrue(views(root).any { it.id == R.id.container_events })
            // Both away minutes show inside container_events.
            assertTrue(textView(root, "89'") != null)
        }
    }

    @Test
    fun aMatchTheServerDoesNotKnowShowsItsError() {
        AppRun().use { run ->
            news(run) { putExtra(STANDING_MATCH_ID, 999); putExtra(STANDING_TOURNAMENT_ID, 1) }
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Utakmica ne postoji." })
        }
    }

    // ------------------------------------------------------------ player details

    @Test
    fun playerDetailsShowBioStatisticsMatchesAndSwitchSeasons() {
        AppRun().use { run ->
            val page = news(run) { putExtra(STANDING_PLAYER_ID, 9006); putExtra(ARG_TAG_TITLE, "Nemanja Anđušić"); putExtra(ARG_TAG, "nemanja-andjusic") }
            val root = page.window.decorView
            assertTrue(run.idleUntil { views(root).any { it.id == R.id.full_name && (it as TextView).text.toString() == "Nemanja Anđušić" } })
            assertTrue(AppRun.texts(root).containsAll(listOf("Napad", "FK Sarajevo", "2024/2025")))
            // Two tournaments in the current season, with goals 3 and 1.
            assertEquals(listOf("Premijer liga BiH", "Kup BiH"), column(root, R.id.tournament_name))
            assertEquals(listOf("3", "1"), column(root, R.id.goals))
            // Three match rows, one hour view each.
            assertEquals(3, views(root).count { it.id == R.id.hour })
            assertEquals(listOf("1", "2", "1"), column(root, R.id.home_res).take(3))
            tap(run, views(root).first { it.id == R.id.spinner_text })
            pick(run, "2023/2024")
            // The other season leaves one tournament, with 2 goals.
            assertTrue(run.idleUntil { column(root, R.id.tournament_name) == listOf("Premijer liga BiH") })
            assertEquals(listOf("2"), column(root, R.id.goals))
        }
    }

    // ------------------------------------------------------------ club

    private fun clubList(club: Activity, adapter: Class<*>) = { list(club.window.decorView, adapter) }

    @Test
    fun clubShowsMatchesAndStatisticsBySeasonAndASquadSortedByTheChosenColumn() {
        AppRun().use { run ->
            val club = news(run) { putExtra(ARG_IS_FROM_TAG, true); putExtra(ARG_TAG, "FK Sarajevo"); putExtra(ARG_TAG_TITLE, "FK Sarajevo") }
            // clubList returns a lambda, so every read finds the list again after tab changes or
            // picks.
            val matches = clubList(club, AdapterStandingMatches::class.java)
            // Seven results in the current season, with a goal difference of 3 listed.
            assertTrue(run.idleUntil { column(matches(), R.id.result_home).size == 7 })
            assertEquals("2024/2025", (views(matches()).first { it.id == R.id.spinner_text } as TextView).text.toString())
            assertTrue(column(matches(), R.id.goal_diff).contains("3"))
            tap(run, views(matches()).first { it.id == R.id.spinner_text })
            pick(run, "2023/2024")
            // The earlier season has a single result.
            assertTrue(run.idleUntil { column(matches(), R.id.result_home) == listOf("3") })
            selectTab(run, club.window.decorView, "Igrači")
            val squad = clubList(club, FlexibleAdapter::class.java)
            assertTrue(run.idleUntil { column(squad(), R.id.full_name).firstOrNull() == "Kovačević Vladan" })
            // The goals header cell is found through the parent of textHeader, which holds the
            // column titles.
            val goalsColumn = { (views(squad()).first { it.id == R.id.textHeader }.parent as View).findViewById<View>(R.id.goals) }
            tap(run, goalsColumn())
            tap(run, goalsColumn()) // the second tap on a column sorts it descending
            assertEquals("Anđušić Nemanja", column(squad(), R.id.full_name).first())
        }
    }

    @Test
    fun aTournamentPickedOnTheSquadNarrowsTheClubsMatchesAndSquad() {
        // A tournament picked on the squad tab also narrows the club's matches.
        AppRun().use { run ->
            val club = news(run) { putExtra(ARG_IS_FROM_TAG, true); putExtra(ARG_TAG, "FK Sarajevo"); putExtra(ARG_TAG_TITLE, "FK Sarajevo") }
            val matches = clubList(club, AdapterStandingMatches::class.java)
            assertTrue(run.idleUntil { column(matches(), R.id.result_home).size == 7 })
            selectTab(run, club.window.decorView, "Igrači")
            val squad = clubList(club, FlexibleAdapter::class.java)
            assertTrue(run.idleUntil { views(squad()).any { it.id == R.id.spinner_all_leagues } })
            // The tap goes to spinner_text inside spinner_all_leagues, which opens the tournament
            // list.
            tap(run, views(squad()).first { it.id == R.id.spinner_all_leagues }.findViewById(R.id.spinner_text))
            pick(run, "Kup BiH")
            // The header becomes the cup title followed by the season.
            assertTrue(run.idleUntil { column(squad(), R.id.textHeader).firstOrNull() == "Kup BiH: 2024/2025" })
            assertEquals(listOf("U", "1", "1", "1", "1", "1", "1"), column(squad(), R.id.games)) // header, then one cup match each
            selectTab(run, club.window.decorView, "Utakmice")
            // The matches tab now shows two cup results, "-" for the unplayed one.
            assertEquals(listOf("2", "-"), column(matches(), R.id.result_home))
        }
    }
}
