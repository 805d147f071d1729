/*
 * Robolectric tests for polls and quizzes embedded in articles, and for the quiz leaderboard
 * screen, each run in its own AppRun against the in-process backend. A test signs in by writing
 * the token and username to preferences, opens an article from home and waits until its poll view
 * shows an expected text. It then taps through voting, starting a quiz with a code, answering
 * sections or browsing past answers, and checks both the screen and the records the backend
 * stored. Extra users and answers are added by posting JSON to the backend's stub endpoint before
 * the activity under test starts.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.find
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.poll.ActivityQuizResults
import sport.sport.ba.ui.sign.ActivitySignIn
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PollsTest {

    @Test
    fun votingInAnArticlePollShowsItsResultsAndStoresTheVote() {
        AppRun().use { run ->
            signIn(run, "demo-token", "demo")
            // The row texted "FK Borac" is the ready marker: it means the poll's options are
            // bound.
            val poll = openArticle(run, run.start(), "Borac predstavio novo pojačanje", "FK Borac").poll()
            assertTrue(shows(poll, "Ko će osvojiti Premijer ligu BiH?"))
            // Before voting, no option shows a percentage.
            assertTrue(AppRun.texts(poll).none { it.endsWith("%") })

            click(poll, "FK Borac")

            // After the vote, the three votes split one each over three options (1 of 3 = 33%),
            // and the fourth option has 0%.
            assertTrue(run.idleUntil { shows(poll, "Broj glasova: 3") })
            assertTrue(shows(poll, "Hvala na glasanju!"))
            assertEquals(listOf("33%", "0%", "33%", "33%"), AppRun.texts(poll).filter { it.endsWith("%") })
            val options = AppRun.views(poll).filter { it.id == R.id.poll_option_name || it.id == R.id.poll_option_percent }
            // Eight views means a name and a percent for each of the four options.
            assertEquals(8, options.size)
            // Luminance above 0.5 means every option label is drawn in a light color.
            assertTrue(options.all { Color.luminance((it as TextView).currentTextColor) > 0.5f })
            val vote = run.stored("poll_answers").single { it["poll_id"].asInt == 1 && it["user_id"].asInt == 1 }
            // The stored answer for poll 1 by user 1 points at option 114, the "FK Borac" row that
            // was tapped.
            assertEquals(114, vote["poll_option_id"].asInt)
        }
    }

    @Test
    fun quizStartsWithItsCodeRunsEachSectionAgainstTheClockAndReachesTheResults() {
        AppRun().use { run ->
            signIn(run, "demo-token", "demo")
            val article = openArticle(run, run.start(), "Pet savjeta za zdraviji trening", "Započni")
            val poll = article.poll()
            assertTrue(shows(poll, "Sedmični sportski kviz"))

            // The code has six characters, the length the start form requires.
            poll.findViewById<EditText>(R.id.start_quiz_code).setText("SPORT1")
            click(poll, "Započni")

            assertTrue(run.idleUntil { shows(poll, "Koliko igrača jedne ekipe je na terenu u fudbalu?") })
            // The timer has to be visible and read as two digits, a colon and two digits, such as
            // 01:30.
            assertTrue(poll.findViewById<TextView>(R.id.timer).let { it.isShown && it.text.matches(Regex("\\d\\d:\\d\\d")) })
            click(poll, "11")
            assertTrue(run.idleUntil { shows(poll, "Koja reprezentacija je osvojila SP 2022?") })
            click(poll, "Argentina")

            // Two right answers are stored with 10 points each, and the results count two
            // participants.
            assertTrue(run.idleUntil { shows(poll, "Ukupno učesnika: 2") })
            assertEquals("2", poll.findViewById<TextView>(R.id.quiz_result_correct).text.toString())
            val mine = run.stored("poll_answers").filter { it["poll_id"].asInt == 2 && it["user_id"].asInt == 1 }
            assertEquals(listOf(10, 10), mine.map { it["points"].asInt })

            click(poll, "Rezultati")
            // Tapping Rezultati starts ActivityQuizResults from the article.
            val results = run.follow(article)
            assertTrue(results is ActivityQuizResults)
            assertTrue(run.idleUntil { shows(results, "Sedmični kviz") && shows(results, "demo") })
        }
    }

    @Test
    fun myAnswersOfAFinishedQuizGoSectionBySection() {
        AppRun().use { run ->
            signIn(run, "demo-token", "demo")
            val poll = openArticle(run, run.start(), "Arsenal preuzeo vrh tabele nakon pobjede nad Cityjem", "Moji odgovori").poll()

            click(poll, "Moji odgovori")

            assertTrue(run.idleUntil { shows(poll, "Koliko traje poluvrijeme u fudbalu?") })
            assertTrue(shows(poll, "45 minuta"))
            val previous = poll.findViewById<View>(R.id.previous_section_arrow)
            val next = poll.findViewById<View>(R.id.next_section_arrow)
            // On the first section only the next arrow shows; after moving to the second, only the
            // previous arrow shows.
            assertTrue(next.isShown && !previous.isShown)
            next.performClick()
            assertTrue(run.idleUntil { shows(poll, "Koliko igrača jedne ekipe je na terenu u košarci?") })
            assertTrue(previous.isShown && !next.isShown)
        }
    }

    @Test
    fun leaderboardPagesThroughItsPlayersAndSwitchesGroups() {
        AppRun().use { run ->
            for (id in 101..121) {
                post(run, "users", """{"id": $id, "username": "igrac$id", "status": 1}""")
                post(run, "poll_answers", """{"poll_id": 2, "poll_section_id": 21, "poll_option_id": 212, "user_id": $id, "points": 5, "correct": 1, "time": 30}""")
            }
            val results = run.open(ActivityQuizResults::class.java, Intent().putExtra("poll_group_code", "sedmicni"))
            val list = results.findViewById<RecyclerView>(R.id.recycler_view)
            // The first page holds 20 rows; the top row keeps its rank, name, time and points.
            assertTrue(run.idleUntil { list.adapter!!.itemCount == 20 })
            assertTrue(shows(results, "Sedmični kviz"))
            assertEquals(listOf("1.", "marko", "0:57", "30"), AppRun.texts(list.getChildAt(0)))

            // Scrolling to the last loaded row triggers the next page, which brings the count to
            // 23.
            list.scrollToPosition(19)
            assertTrue(run.idleUntil { list.adapter!!.itemCount == 23 })

            results.findViewById<View>(R.id.container_drop_down).performClick()
            // Picking item 0 of the group dialog switches the leaderboard to the overall ranking.
            ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.select_list_view).performItemClick(null, 0, 0)
            assertTrue(run.idleUntil { results.findViewById<TextView>(R.id.selected_group).text.toString() == "Ukupni poredak" })
        }
    }

    @Test
    fun quizStartNeedsASignedInUserAndAValidCode() {
        AppRun().use { run ->
            val article = openArticle(run, run.start(), "Pet savjeta za zdraviji trening", "Započni")
            val poll = article.poll()
            // Without a token, Započni asks the user to sign in; its positive button opens
            // ActivitySignIn.
            click(poll, "Započni")
            val login = ShadowDialog.getLatestDialog()
            assertTrue(AppRun.texts(login).contains("Niste prijavljeni"))
            positive(login)
            assertTrue(run.follow(article) is ActivitySignIn)

            signIn(run, "demo-token", "demo")
            val code = poll.findViewById<EditText>(R.id.start_quiz_code)
            code.setText("SPO")
            click(poll, "Započni")
            // A three-character code is rejected on the field itself.
            assertEquals("Kod mora imati 6 znakova", code.error?.toString())

            code.setText("WRONG1")
            click(poll, "Započni")
            // A six-character but wrong code is rejected by the backend with a toast; the start
            // form stays and no poll_starts record is written for user 2's poll by user 1.
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Pogrešan kod." })
            assertTrue(shows(poll, "Započni"))
            assertTrue(run.stored("poll_starts").none { it["poll_id"].asInt == 2 && it["user_id"].asInt == 1 })
        }
    }

    @Test
    fun pollShowsFinishedAnsweredOrRunningAsTheBackendSays() {
        AppRun().use { run ->
            post(run, "tokens", """{"token": "marko-token", "user_id": 2}""")
            val home = run.start()
            // As a guest, the finished quiz shows its end notice and no "Moji odgovori" button.
            val finished = openArticle(run, home, "Arsenal preuzeo vrh tabele nakon pobjede nad Cityjem", "Kviz prošle sedmice").poll()
            assertTrue(AppRun.texts(finished).any { it.startsWith("Ova kviz je završena: ") })
            assertTrue(!shows(finished, "Moji odgovori"))

            signIn(run, "marko-token", "marko")
            val answered = openArticle(run, home, "Borac predstavio novo pojačanje", "Broj glasova: 2").poll()
            // Marko's earlier vote plus one other give 2 votes, split 50% and 50% over two
            // options.
            assertEquals(listOf("50%", "0%", "50%", "0%"), AppRun.texts(answered).filter { it.endsWith("%") })

            val running = openArticle(run, home, "Pet savjeta za zdraviji trening", "Moji odgovori").poll()
            click(running, "Moji odgovori")
            // Marko already has this quiz running, so "Moji odgovori" is refused with a dialog.
            assertTrue(AppRun.texts(ShadowDialog.getLatestDialog()).contains("Kviz je već aktivan."))
        }
    }

    // ---------------------------------------------------------------- helpers

    private fun signIn(run: AppRun, token: String, username: String) {
        // The username is stored under the key currenrusernameprofile exactly as spelled here.
        PrefUtils.saveStringSP(run.app, "token", token)
        PrefUtils.saveStringSP(run.app, "currenrusernameprofile", username)
    }

    /** Clicks the article's title on home and waits until its poll shows [ready]; returns the article. */
    private fun openArticle(run: AppRun, home: Activity, title: String, ready: String): Activity {
        // reveal scrolls home until the title is on screen, since the article may sit below the
        // first screen.
        assertTrue(run.reveal(home.window.decorView, title))
        click(home.window.decorView, title)
        val article = run.follow(home)
        // The article counts as open only once its poll container exists and shows [ready];
        // findViewById may still return null while it loads.
        assertTrue(run.idleUntil { article.findViewById<View>(R.id.container_all)?.let { shows(it, ready) } == true })
        return article
    }

    /** The poll's own view inside the article. */
    private fun Activity.poll(): View = findViewById(R.id.container_all)

    private fun shows(root: View, text: String) = find(root, text) != null

    private fun shows(activity: Activity, text: String) = shows(activity.window.decorView, text)

    /** Clicks the view showing [text], or the nearest ancestor that handles clicks. */
    private fun click(root: View, text: String) {
        var v: View? = find(root, text)
        // The walk stops at the first ancestor with a click listener; the non-null assertion
        // afterwards fails the test when the text is missing or no ancestor is clickable.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun positive(dialog: Dialog) {
        // Both AlertDialog classes are handled; any other kind of dialog is left untouched.
        when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    /**
     * Swaps the "/api/v2/" part of the backend's base URL for "/_stub/" plus the collection, so
     * that "users" posts to .../_stub/users.
     */
    private fun stubUrl(run: AppRun, col: String) = URL(run.server.baseUrl.replace("/api/v2/", "/_stub/$col"))

    /**
     * POSTs the JSON as one record of the collection and requires HTTP 200 before the test goes
     * on.
     */
    private fun post(run: AppRun, col: String, json: String) {
        val c = stubUrl(run, col).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, c.responseCode)
        c.disconnect()
    }
}
