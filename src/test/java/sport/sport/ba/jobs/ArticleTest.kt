/*
 * Robolectric tests that drive the article screens, the live ticker and the forum through AppRun
 * and its in-process back end, each inside its own `use` block. A test may first edit the server's
 * JSON collections through rows or article. It then moves through the app by tapping visible text
 * or clicking views, and checks rendered texts, WebView HTML, toasts and the intents the app
 * starts. Because rows hands back the server's live objects, an edit made before a screen loads
 * shapes its first answer. An edit made later shows only on a later request, such as the 30-second
 * refresh that idleMainLooper(30, SECONDS) triggers. started() removes one recorded intent per
 * call, so the tests pop intents in the same order the app starts them.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.views
import sport.sport.ba.R
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.features.ActivityPhotoViewPager
import sport.sport.ba.ui.features.ActivityPhotos
import sport.sport.ba.ui.features.ActivityVideo
import sport.sport.ba.ui.features.forum.ActivityForum
import sport.sport.ba.ui.news.ActivityNews
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.newsDetails.FragmentNewsDetails
import sport.sport.ba.ui.tables.FragmentMatches
import sport.sport.ba.ui.tables.FragmentTable
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ArticleTest {

    /**
     * Headlines of seeded articles, used both as tap targets and as expected texts; the tests that
     * edit rows treat derby as article 1, live as 4, transfer as 8 and arsenal as 2.
     */
    private val derby = "Sarajevo slavio u derbiju protiv Željezničara"
    private val live = "UŽIVO: Zrinjski – Borac"
    private val transfer = "Borac predstavio novo pojačanje"
    private val arsenal = "Arsenal preuzeo vrh tabele nakon pobjede nad Cityjem"

    // ---------------------------------------------------------------- helpers

    private fun find(root: View, pred: (View) -> Boolean): View? {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor any child can
        // match; only the root and the views below it are checked, not the root's ancestors.
        if (root.visibility != View.VISIBLE) return null
        if (pred(root)) return root
        // Children are searched depth-first in index order, and the first match found is returned
        // straight away.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), pred)?.let { return it }
        return null
    }

    private fun title(page: View) = page.findViewById<TextView>(R.id.text_title).text.toString()

    /**
     * Keeps the order that views() yields; the live tests expect the newest entry first, e.g.
     * "12'" before "1'".
     */
    private fun liveTimes(page: View) = views(page).filter { it.id == R.id.at_time }.map { (it as TextView).text.toString() }

    /** Taps [view] as a finger would: its nearest clickable ancestor takes the click (none: nothing happens). */
    private fun press(view: View) {
        var v: View? = view
        // `as? View` turns the non-View root of the hierarchy into null, so the walk ends at the
        // top instead of throwing.
        while (v != null && !v.isClickable) v = v.parent as? View
        v?.performClick()
    }

    /** Taps the visible text [text] under [root]. */
    private fun tap(root: View, text: String) =
        press(find(root) { it is TextView && it.text.toString() == text } ?: error("no \"$text\" in ${AppRun.texts(root)}"))

    /**
     * Robolectric removes the intent it returns, so each call consumes one started activity and
     * returns null once none are left.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The back-end store's collection [name] (live objects: changing one changes what the server answers). */
    private fun AppRun.rows(name: String): JsonArray {
        // Reaches the server's private `store` field and its `col` method by reflection; a renamed
        // field or method makes this throw rather than return an empty collection.
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
        return store.javaClass.getDeclaredMethod("col", String::class.java).apply { isAccessible = true }.invoke(store, name) as JsonArray
    }

    /**
     * Throws NoSuchElementException when no article row has that id.
     */
    private fun AppRun.article(id: Int): JsonObject = rows("articles").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** The article page of [read] once its rows are built. */
    private fun AppRun.details(read: Activity): View {
        // The portals text is used as the sign that the rows are built; if it never appears,
        // assertTrue fails the test instead of returning a half-built page.
        assertTrue(idleUntil { fragment<FragmentNewsDetails>(read)?.findViewById<View>(R.id.portals_text) != null })
        return fragment<FragmentNewsDetails>(read)!!
    }

    /** Starts the app and opens the headline [title] from the home screen (the first of its tiles that opens it in the app). */
    private fun AppRun.openFromHome(title: String, onHome: () -> Unit = {}): ActivityReadNews {
        // reveal must report the headline as found on the home screen, otherwise the test fails
        // before anything is tapped.
        val home = start()
        assertTrue(reveal(home.window.decorView, title))
        // Runs after home has loaded its list but before the tap, so edits made here affect only
        // what the article screen then requests.
        onHome()
        // A headline can appear on several tiles at once, so every shown TextView with exactly
        // that text is a candidate.
        val tiles = views(home.window.decorView).filter { it is TextView && it.isShown && it.text.toString() == title }
        for (tile in tiles) {
            press(tile)
            // A tile that starts nothing is skipped; a tile that starts another activity has its
            // intent consumed and ignored, and the loop tries the next tile.
            val next = started() ?: continue
            if (next.component?.className == ActivityReadNews::class.java.name) return open(ActivityReadNews::class.java, next)
        }
        error("no tile of \"$title\" opens it")
    }

    /**
     * Prefers content loaded with a base URL, then plain loaded data, and falls back to an empty
     * string when the WebView loaded neither.
     */
    private fun html(web: WebView) = shadowOf(web).let { it.lastLoadDataWithBaseURL?.data ?: it.lastLoadData?.data ?: "" }

    private fun webPages(root: View) = views(root).filterIsInstance<WebView>().map { html(it) }

    /**
     * Null while the fragment is not yet added or has no view; the activity must be an
     * AppCompatActivity, or the cast throws.
     */
    private inline fun <reified F : Fragment> fragment(a: Activity): View? =
        (a as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view

    // ---------------------------------------------------------------- jobs

    @Test
    fun readAnArticleFromHome() {
        AppRun().use { run ->
            val read = run.openFromHome(derby)
            val page = run.details(read)
            val seen = AppRun.texts(page)
            // containsAll ignores order. The byline is matched with its leading comma as it is
            // rendered, and the comment count in the header and the show-all button both come from
            // the three seeded comments.
            assertTrue(seen.toString(), seen.containsAll(listOf("Derbi", derby, ", Amar Hodžić", "Foto: Sport", "Povezano", "FK Sarajevo",
                "Ranije objavljeno na istu temu", live, transfer, "Komentari (3)", "Zaslužena pobjeda, bravo momci!",
                "Sudija je imao loš dan.", "Prikaži sve komentare (3)")))
            val pages = webPages(page)
            assertTrue(pages.any { "<p>Sarajevo slavio u derbiju protiv Željezničara.</p>" in it })
            assertTrue(pages.any { "Strijelci za bordo tim bili su Anđušić i Mustafić." in it })
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.image_first).visibility)
            // An article with a tournament gets four tabs; the next test expects two for an
            // article without one.
            val tabs = read.findViewById<ViewPager>(R.id.pager).adapter!!
            assertEquals(listOf("Detalji", "Arhiva", "Tabela", "Utakmice"), (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
            tap(page, "FK Sarajevo")
            // Each tap pops its own intent: the tag link carries the tag slug as "mTag", and the
            // related headline carries its article id 8.
            assertEquals("fk-sarajevo", started()!!.getStringExtra("mTag"))
            tap(page, transfer)
            assertEquals(8, started()!!.getIntExtra("newsId", 0))
        }
    }

    @Test
    fun articleWithoutTournamentCommentsOrGalleryShowsOnlyItsOwnParts() {
        AppRun().use { run ->
            run.article(5).addProperty("exclude_comments", 1)
            val read = run.openFromHome("Pet savjeta za zdraviji trening")
            val page = run.details(read)
            val seen = AppRun.texts(page)
            assertTrue(seen.contains("Povezano"))
            assertTrue(seen.none { it.startsWith("Komentari") || it == "Pošalji komentar" })
            // With no gallery the first image is gone and the cover layout shows instead, while
            // the pager keeps only two tabs.
            assertEquals(View.GONE, page.findViewById<View>(R.id.image_first).visibility)
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutCover).visibility)
            assertEquals(2, read.findViewById<ViewPager>(R.id.pager).adapter!!.count)
            assertEquals("Pratite nas na Facebooku i Instagramu.", page.findViewById<TextView>(R.id.portals_text).text.toString())
        }
    }

    @Test
    fun articleWhoseCategoryHasNoColourShowsPreviousAndNext() {
        AppRun().use { run ->
            run.rows("categories").map { it.asJsonObject }.first { it["id"].asInt == 352 }.remove("color")
            val read = run.open(ActivityReadNews::class.java, Intent(run.app, ActivityReadNews::class.java).putExtra("newsId", 5))
            assertTrue(AppRun.texts(run.details(read)).containsAll(listOf("Prethodna", "Sljedeća")))
        }
    }

    @Test
    fun articleRemovedSinceTheListLoadedShowsAnError() {
        AppRun().use { run ->
            val read = run.openFromHome(transfer) { run.article(8).addProperty("status", 0) }
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Članak ne postoji." })
            assertEquals(null, read.findViewById<ViewPager>(R.id.pager).adapter)
        }
    }

    @Test
    fun previousAndNextOpenTheNeighbouringArticlesOfTheCategory() {
        AppRun().use { run ->
            val read = run.openFromHome(derby)
            val page = run.details(read)
            // "Prethodna" leads to the older neighbour (the transfer story) and "Sljedeća" to the
            // newer one (the live article); both taps go to the original page, which stays in
            // place under the started activities.
            tap(page, "Prethodna")
            val older = run.follow(read)
            assertTrue(run.idleUntil { title(run.details(older)) == transfer })
            tap(page, "Sljedeća")
            val newer = run.follow(read)
            assertTrue(run.idleUntil { title(run.details(newer)) == live })
        }
    }

    @Test
    fun nextOnTheNewestArticleSaysThereIsNoMore() {
        AppRun().use { run ->
            val read = run.openFromHome(live)
            // The live article is the newest in its category, so Next shows a message instead of
            // starting an activity.
            tap(run.details(read), "Sljedeća")
            assertTrue(run.idleUntil { "Nema više vijesti" in AppRun.texts(read) })
            assertEquals(null, started())
        }
    }

    @Test
    fun liveArticleAddsNewEntriesOnItsRefresh() {
        AppRun().use { run ->
            val read = run.openFromHome(live)
            val page = run.details(read)
            assertEquals(listOf("12'", "1'"), liveTimes(page))
            val entries = run.article(4)["live_articles"].asJsonArray
            // Appends a copy of the second entry with its own uid, time and text; a fresh uid lets
            // it count as a new entry rather than a repeat.
            entries.add(entries[1].deepCopy().asJsonObject.apply {
                addProperty("uid", "la-3"); addProperty("time", "30'"); addProperty("text", "Crveni karton za Savića.")
            })
            // Moving the clock 30 seconds fires the page's refresh, which fetches the edited
            // entries.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            assertTrue(run.idleUntil { "30'" in liveTimes(page) })
            assertTrue(webPages(page).any { "Crveni karton za Savića." in it })
        }
    }

    @Test
    fun liveArticleShowsFiveEntriesUntilShowAllIsTapped() {
        AppRun().use { run ->
            val entries = run.article(4)["live_articles"].asJsonArray
            // Adds five copies (times 30' to 70') to the two seeded entries, giving seven; the
            // page shows five, and the button label carries the full count of 7.
            for (n in 3..7) entries.add(entries[1].deepCopy().asJsonObject.apply { addProperty("uid", "la-$n"); addProperty("time", "${n * 10}'") })
            val read = run.openFromHome(live)
            val page = run.details(read)
            assertEquals(5, liveTimes(page).size)
            tap(page, "Prikaži sve (7)")
            // Compared as a set because only which entries show is checked here, not their order;
            // the button disappears once all are shown.
            assertEquals(setOf("1'", "12'", "30'", "40'", "50'", "60'", "70'"), liveTimes(page).toSet())
            assertTrue(AppRun.texts(page).none { it.startsWith("Prikaži sve (") })
        }
    }

    @Test
    fun standingsAndMatchesTabsShowTheArticlesTournament() {
        AppRun().use { run ->
            val read = run.openFromHome(derby)
            run.details(read)
            // Tabs are tapped by their title; the table tab lists ranks with team names, and the
            // matches tab shows an unplayed match with the "- : -" score.
            tap(read.findViewById(R.id.tabs), "Tabela")
            assertTrue(run.idleUntil {
                fragment<FragmentTable>(read)?.let { AppRun.texts(it) }?.containsAll(listOf("1.", "FK Sarajevo", "4.", "FK Borac")) == true
            })
            tap(read.findViewById(R.id.tabs), "Utakmice")
            assertTrue(run.idleUntil {
                fragment<FragmentMatches>(read)?.let { AppRun.texts(it) }?.containsAll(listOf("HŠK Zrinjski", "- : -", "FK Željezničar")) == true
            })
        }
    }

    @Test
    fun linksInTheBodyOpenAPlayerAnArticleOrTheBrowser() {
        AppRun().use { run ->
            val body = run.article(8)
            // Appends an in-app article link and an outside link after the body's existing player
            // link, so the HTML holds three hrefs in that order.
            body.addProperty("text", body["text"].asString.replace("</a>.</p>",
                "</a>. <a href=\"https://newsportal.example/clanak/3\">Igokea</a> <a href=\"https://www.uefa.com/\">UEFA</a></p>"))
            val read = run.openFromHome(transfer)
            // The body WebView is the one whose HTML contains the player link path.
            val web = views(run.details(read)).filterIsInstance<WebView>().first { "igrac" in html(it) }
            val links = Regex("href=\"([^\"]+)\"").findAll(html(web)).map { it.groupValues[1] }.toList()
            val client = shadowOf(web).webViewClient
            // The WebView hands each tapped link to its client; the app takes all three over.
            val (player, article, browser) = links.map { assertTrue(client.shouldOverrideUrlLoading(web, it)); started()!! }
            assertEquals(ActivityReadNews::class.java.name, article.component?.className)
            // The article id 3 comes from the last segment of the in-app link's path.
            assertEquals(3, article.getIntExtra("newsId", 0))
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals("https://www.uefa.com/", browser.dataString)
            // The player link opens ActivityNews with the player id, and the profile then shows
            // the player's name.
            assertEquals(9022, player.getIntExtra("standing_player_id", 0))
            val profile = run.open(ActivityNews::class.java, player)
            assertTrue(run.idleUntil { "Sebastian Herera" in AppRun.texts(profile) })
        }
    }

    @Test
    fun shareAnArticleAndOpenThePortals() {
        AppRun().use { run ->
            val link = "https://portal.example/fudbal/clanak/1"
            // The link is set before opening so that the share and social actions use this URL.
            run.article(1).addProperty("link", link)
            val read = run.openFromHome(derby)
            val page = run.details(read)
            shadowOf(read).clickMenuItem(R.id.menu_action_share_new)
            // The share menu item starts a chooser that wraps a SEND intent carrying the link as
            // text and the headline as subject.
            val chooser = started()!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals(derby, send.getStringExtra(Intent.EXTRA_SUBJECT))

            page.findViewById<View>(R.id.twitter_news).performClick()
            // The tweet intent carries the article link URL-encoded as its text parameter.
            assertEquals("https://twitter.com/intent/tweet?text=https%3A%2F%2Fportal.example%2Ffudbal%2Fclanak%2F1", started()!!.dataString)

            // Installed apps hold the INTERNET permission the manifest asks for; Facebook's SDK checks it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
            page.findViewById<View>(R.id.facebook_news).performClick()
            assertEquals("com.facebook.FacebookActivity", started()!!.component?.className)

            val portals = page.findViewById<TextView>(R.id.portals_text)
            (portals.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java) }.forEach { it.onClick(portals) }
            assertEquals(setOf("https://social.example/news-portal/", "https://photos.example/news-portal/", "https://social.example/football-portal"),
                generateSequence { started() }.map { it.dataString }.toSet())
        }
    }

    @Test
    fun galleryGridAndFullScreenPager() {
        AppRun().use { run ->
            val photos = run.article(1)["gallery_photos"].asJsonArray
            // Two copies with new ids and names raise the gallery to five photos. The page shows
            // four tiles, so the badge on the fourth reads "+1" (5 − 4).
            for (n in 4..5) photos.add(photos[0].deepCopy().asJsonObject.apply { addProperty("id", "301$n"); addProperty("name", "derbi-$n.jpg") })
            val read = run.openFromHome(derby)
            val page = run.details(read)
            assertEquals("+1", page.findViewById<TextView>(R.id.text_count_images).text.toString())
            page.findViewById<View>(R.id.layout_fourth_image).performClick()
            val grid = run.follow(read) as ActivityPhotos
            assertEquals("Derbi", grid.supportActionBar!!.title)
            val cells = grid.findViewById<RecyclerView>(R.id.recyclerGallery)
            assertEquals(5, cells.adapter!!.itemCount)
            // Tapping grid cell 2 opens the full-screen pager on position 2; tapping the first
            // image opens it on position 0.
            cells.getChildAt(2).performClick()
            val pager = (run.follow(grid) as ActivityPhotoViewPager).findViewById<ViewPager>(R.id.pager)
            assertEquals(5, pager.adapter!!.count)
            assertEquals(2, pager.currentItem)

            page.findViewById<View>(R.id.image_first).performClick()
            assertEquals(0, (run.follow(read) as ActivityPhotoViewPager).findViewById<ViewPager>(R.id.pager).currentItem)
        }
    }

    @Test
    fun videoAndLivestreamPlayer() {
        AppRun().use { run ->
            val read = run.openFromHome(arsenal)
            run.details(read).findViewById<View>(R.id.button_play).performClick()
            val video = run.follow(read) as ActivityVideo
            assertEquals("https://video.media-site.example/files/arsenal-city.mp4",
                shadowOf(video.findViewById<VideoView>(R.id.videoView)).videoPath)
        }
        // A second AppRun gives a fresh back end, so this livestream edit does not carry over from
        // the video case above.
        AppRun().use { run ->
            run.article(2).apply { remove("video_embed"); addProperty("is_livestream", 1) }
            val read = run.openFromHome(arsenal)
            run.details(read).findViewById<View>(R.id.button_play).performClick()
            val video = run.follow(read) as ActivityVideo
            val player = shadowOf(video.findViewById<VideoView>(R.id.videoView))
            assertEquals("https://tv.streams.example/live/hls/test/index.m3u8", player.videoURIString)
            // The stream fails: the player says so and closes.
            player.onErrorListener.onError(null, 1, 0)
            assertEquals(video.getString(R.string.error__check_internet_connection), ShadowToast.getTextOfLatestToast())
            assertTrue(video.isFinishing)
        }
    }

    /**
     * The cast view lists several matches; tapping one team opens a single-match ActivityLive
     * titled with both teams, and the other match's team no longer shows.
     */
    @Test
    fun liveTickerShowsACastThenOneMatchAndRefreshes() {
        AppRun().use { run ->
            val home = run.start()
            assertTrue(run.idleUntil { "Premijer liga BiH uživo" in AppRun.texts(home) })
            tap(home.window.decorView, "Premijer liga BiH uživo")
            val cast = run.follow(home) as ActivityLive
            assertTrue(run.idleUntil { AppRun.texts(cast).containsAll(listOf("FK Sarajevo", "HŠK Zrinjski", "30'", "Žuti karton za Savića.")) })
            tap(cast.window.decorView, "HŠK Zrinjski")
            val one = run.follow(cast) as ActivityLive
            assertTrue(run.idleUntil { "GOL! Bilbija pogađa za 1:0." in AppRun.texts(one) })
            assertEquals("HŠK Zrinjski - FK Borac", one.supportActionBar!!.title)
            assertTrue("FK Sarajevo" !in AppRun.texts(one))
            // A red-card event for match 11 at minute 44 is added after the match screen has
            // loaded, so only the 30-second refresh can show it next to the older "30'" entry.
            run.rows("live_events").add(JsonObject().apply {
                addProperty("id", 5); addProperty("live_id", "1"); addProperty("match_id", "11")
                addProperty("minute", "44"); addProperty("text", "Crveni karton za Savića."); addProperty("action", "red_card")
            })
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            assertTrue(run.idleUntil { AppRun.texts(one).containsAll(listOf("44'", "Crveni karton za Savića.", "30'")) })
        }
    }

    @Test
    fun oneMatchCastOpensNoMatchAndAnEndedCastShowsAnError() {
        AppRun().use { run ->
            val home = run.start()
            assertTrue(run.idleUntil { "ABA liga uživo" in AppRun.texts(home) })
            tap(home.window.decorView, "ABA liga uživo")
            val cast = run.follow(home) as ActivityLive
            assertTrue(run.idleUntil { "Kraj prve četvrtine: 24:20." in AppRun.texts(cast) })
            // A team in this one-match cast is not a link, so nothing is started.
            tap(cast.window.decorView, "KK Igokea")
            assertEquals(null, started())
            // Removing cast 2 while its screen is open makes the next refresh find no cast and
            // show an error toast.
            run.rows("live_casts").remove(run.rows("live_casts").first { it.asJsonObject["id"].asString == "2" })
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Prijenos ne postoji." })
        }
    }

    @Test
    fun forumOpensInItsWebView() {
        AppRun().use { run ->
            val home = run.start()
            // The first ImageButton in the toolbar opens the slide menu, and settle lets it finish
            // before "Forum" is tapped.
            views(home.findViewById(R.id.toolbar)).first { it is android.widget.ImageButton }.performClick()
            run.settle()
            tap(home.findViewById(R.id.recyclerSlideMenu), "Forum")
            val forum = run.follow(home) as ActivityForum
            assertEquals("Forum", forum.title.toString())
            // The forum screen loads the forum URL into its own WebView instead of starting a
            // browser.
            assertEquals("https://forum.example/", shadowOf(forum.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        }
    }
}
