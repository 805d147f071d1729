/*
 * Robolectric tests of comment reading, writing, voting, reporting, push notifications and
 * mentions, on a tall screen so that more rows lay out. Each test runs its own AppRun. It signs in
 * by writing the session prefs directly, or stays logged out, and then opens a comments screen by
 * intent. Rows are found by the start of their comment text among the laid-out children only.
 * Results are checked against the rendered rows, the server's stored collections through
 * run.stored, and the local SQLite vote table through likeState. Screens load only as the looper
 * is idled, so every check after an action waits with idleUntil or settle.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.R
import sport.sport.ba.service.RichEditorViewEditable
import sport.sport.ba.service.database.DatabaseSqlStorage
import sport.sport.ba.service.fcm.FCMMessagingService
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.USER_PROFILE_USERNAME
import sport.sport.ba.ui.comment.ActivityComments
import sport.sport.ba.ui.comment.ActivityCommentsDetails
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.user.ActivityUser

/** Comments: list, write/reply with mentions, like/dislike, report, thread from a push, @username. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CommentsTest {

    // Seed: article 1 has comment 1 (marko, 3 likes) with reply 2 (demo, "@marko ...") and comment 3 (ana, 0/2).
    private val c1 = "Zaslužena pobjeda, bravo momci!"
    private val c3 = "Sudija je imao loš dan."

    /**
     * First stored comment with that id; throws when none exists.
     */
    private fun comment(run: AppRun, id: Long) = run.stored("comments").first { it["id"].asLong == id }

    private fun signIn(run: AppRun) {
        // Writes the token and username straight into shared prefs, so the app treats the user as
        // signed in without any call to the back end.
        PrefUtils.saveStringSP(run.app, "token", "demo-token")
        PrefUtils.saveStringSP(run.app, "currenrusernameprofile", "demo")
    }

    /** Opens the article's comments as "show all comments" does, and waits for the list. */
    private fun openComments(run: AppRun, newsId: Int = 1): ActivityComments {
        // Passes the same extras the article page's show-all button does; "newstitle" becomes the
        // header title that the paging test checks.
        val a = run.open(ActivityComments::class.java, Intent(run.app, ActivityComments::class.java)
            .putExtra("newsId", newsId).putExtra("newstitle", "Naslov").putExtra("categoryColor", 0xFF336699.toInt()))
        // Waits for at least one laid-out row, so an article without comments would time out here.
        assertTrue(run.idleUntil { list(a).childCount > 0 })
        return a
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.comment_recycler_view)

    /** The shown row whose comment text starts with [text]. */
    private fun row(a: Activity, text: String): View {
        val rv = list(a)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_comment_title)?.text?.startsWith(text) == true }
    }

    /**
     * Follows child order on screen; rows without a comment title, such as an inline reply form,
     * are dropped by mapNotNull.
     */
    private fun rowTexts(a: Activity): List<String> = list(a).let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.item_comment_title)?.text?.toString() }
    }

    private fun find(v: View, pred: (View) -> Boolean): View? {
        // isShown also checks every ancestor, so nothing inside a hidden parent can match.
        if (!v.isShown) return null
        if (pred(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), pred)?.let { return it }
        return null
    }

    private fun tv(v: View, id: Int) = v.findViewById<TextView>(id)

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The generic failure toast (its wording depends on whether the device looks online). */
    private fun errorToast(a: Activity) =
        ShadowToast.getTextOfLatestToast() in listOf(a.getString(R.string.error), a.getString(R.string.check_internet_connection))

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Reads the vote stored on the device: "1" gives true, any other stored value gives false, and
     * no row gives null, meaning no vote was ever saved.
     */
    private fun likeState(run: AppRun, commentId: Long): Boolean? =
        DatabaseSqlStorage(run.app).readableDatabase.rawQuery(
            "SELECT liked FROM commentstable WHERE commentid = ?", arrayOf(commentId.toString())).use {
            if (it.moveToFirst()) it.getString(0) == "1" else null
        }

    /** Types into a mention editor as a keyboard would: at the cursor. */
    private fun type(editor: RichEditorViewEditable, s: String) {
        val e = editor.getmMentionsEditText()
        // With no selection selectionStart is −1; coerceAtLeast(0) then inserts at the start
        // instead of throwing.
        e.text!!.insert(e.selectionStart.coerceAtLeast(0), s)
    }

    /**
     * The suggestion list is a direct ListView child of the editor; first() throws if there is
     * none.
     */
    private fun suggestions(editor: RichEditorViewEditable): ListView =
        (0 until editor.childCount).map { editor.getChildAt(it) }.filterIsInstance<ListView>().first()

    @Test
    fun readsCommentsSortedAndPaged() {
        AppRun().use { run ->
            for (n in 1..25) run.http("POST", "/_stub/comments",
                """{"article_id":5,"user_id":3,"text":"Poruka $n","created_at":"2024-01-01 10:${10 + n}:00","likes":0,"dislikes":0}""")
            signIn(run)
            val a = openComments(run, 5)
            assertEquals("Naslov", tv(a.window.decorView, R.id.header_news_title).text.toString())
            assertEquals(20, list(a).adapter!!.itemCount)
            assertEquals("Poruka 25", rowTexts(a).first())

            // Filter menu shows the sort bar; "Najstarije" reloads the list oldest first.
            shadowOf(a).clickMenuItem(R.id.menu_action_filter)
            run.settle(300)
            val spinner = a.findViewById<Spinner>(R.id.spinner_sort)
            assertTrue(spinner.isShown)
            // Set only around the selection and cleared in finally, so other tests keep
            // Robolectric's default spinner behaviour.
            System.setProperty("robolectric.useRealSpinnerSelection", "true") // a pick reports its row view, as on a device
            try {
                // Position 2 is the oldest-first sort, so "Poruka 1" moves to the top.
                spinner.setSelection(2)
                assertTrue(run.idleUntil { rowTexts(a).firstOrNull() == "Poruka 1" })
            } finally {
                System.clearProperty("robolectric.useRealSpinnerSelection")
            }

            // Scrolling to the end loads the next page after the first 20.
            list(a).scrollToPosition(19)
            assertTrue(run.idleUntil { list(a).adapter!!.itemCount == 25 })
            list(a).scrollToPosition(24)
            assertTrue(run.idleUntil { rowTexts(a).lastOrNull() == "Poruka 25" })

            // A like on the first page still counts once the next page has loaded.
            list(a).scrollToPosition(0)
            run.settle(300)
            // The like count moves from 0 to 1 on a first-page row after paging, so the merged
            // list still updates that row.
            tv(row(a, "Poruka 1"), R.id.item_comment_like).performClick()
            assertTrue(run.idleUntil { tv(row(a, "Poruka 1"), R.id.item_comment_like).text == "1" })
        }
    }

    @Test
    fun writesACommentWithAMentionSuggestion() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            a.findViewById<View>(R.id.add_new_comment).performClick()
            val dialog = latestDialog()
            val editor = dialog.findViewById<RichEditorViewEditable>(R.id.address)
            // Three letters after "@" are enough to query users; exactly one matching username
            // comes back.
            type(editor, "@mar")
            val hints = suggestions(editor)
            assertTrue(run.idleUntil { hints.isShown && hints.adapter?.count == 1 })
            // Picking the suggestion turns the typed fragment into a full mention, after which the
            // text goes on at the cursor.
            hints.performItemClick(hints.getChildAt(0), 0, 0)
            type(editor, "vidi ovo")
            dialog.findViewById<View>(R.id.add_comment).performClick()

            assertTrue(run.idleUntil { rowTexts(a).firstOrNull() == "@marko vidi ovo" })
            // The seeded reply starting "@marko sl" is filtered out; what remains must be the new
            // comment first, then the seeded ones newest first.
            assertEquals(listOf("@marko vidi ovo", c3, c1), rowTexts(a).filterNot { it.startsWith("@marko sl") })
            val saved = run.stored("comments").last()
            assertEquals("@marko vidi ovo", saved["text"].asString)
            // The server receives the mention both inside the text and as a separate username
            // list.
            assertEquals("marko", saved["mentions"].asJsonArray[0].asString)
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun likeIsCountedAndKeptForALaterList() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            tv(row(a, c3), R.id.item_comment_like).performClick()
            // The like count moves from 0 to 1, the server stores 1 like, and the device records
            // the vote as liked.
            assertTrue(run.idleUntil { tv(row(a, c3), R.id.item_comment_like).text == "1" })
            assertEquals(1, comment(run, 3)["likes"].asInt)
            assertEquals(true, likeState(run, 3))

            // A freshly opened list reads the saved vote: like is disabled while dislike stays
            // enabled, so the vote can still be switched.
            val later = openComments(run)
            val like = tv(row(later, c3), R.id.item_comment_like)
            assertFalse(like.isEnabled)
            assertTrue(tv(row(later, c3), R.id.item_comment_dislike).isEnabled)
        }
    }

    @Test
    fun reportsAComment() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            tv(row(a, c3), R.id.item_comment_report).performClick()
            val dialog = latestDialog()
            val group = dialog.findViewById<RadioGroup>(R.id.report_radiogroup)
            // Radio child 1 is stored as report type 2, so the type is the button's index plus
            // one.
            group.getChildAt(1).performClick()
            dialog.findViewById<TextView>(R.id.report_comment).text = "Vrijeđa sudiju"
            dialog.findViewById<View>(R.id.report_button).performClick()

            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.successfully_reported) })
            // single() also checks that exactly one report was stored.
            val report = run.stored("comment_reports").single()
            assertEquals(3, report["comment_id"].asInt)
            assertEquals(2, report["type"].asInt)
            assertEquals("Vrijeđa sudiju", report["text"].asString)
        }
    }

    @Test
    fun pushOpensTheCommentThread() {
        AppRun().use { run ->
            val fcm = Robolectric.setupService(FCMMessagingService::class.java)
            fcm.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(
                "type" to "comment", "comment_id" to "2", "articleId" to "1", "message" to "demo vam je odgovorio")).build())
            val nm = run.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val n = shadowOf(nm).allNotifications.single()
            // The pending intent must be immutable for the notification to be built.
            assertTrue(shadowOf(n.contentIntent).isImmutable) // Android 12+ refuses to build it otherwise
            val thread = run.open(ActivityCommentsDetails::class.java, shadowOf(n.contentIntent).savedIntent)

            // The thread shows the parent comment above the reply and leaves out the unrelated
            // comment 3.
            assertTrue(run.idleUntil { AppRun.texts(thread).any { it.startsWith("@marko slažem se") } })
            val texts = AppRun.texts(thread)
            assertTrue(texts.indexOf(c1) in 0 until texts.indexOfFirst { it.startsWith("@marko") })
            assertFalse(c3 in texts)
        }
    }

    @Test
    fun tappingAnAtUsernameOpensThatProfile() {
        AppRun().use { run ->
            val a = openComments(run)
            val text = tv(row(a, "@marko"), R.id.item_comment_title)
            // The reply's text holds exactly one clickable span, the mention, and clicking it
            // opens that user's profile by username.
            val span = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
            span.onClick(text)
            val intent = nextStarted()!!
            assertEquals(ActivityUser::class.java.name, intent.component!!.className)
            assertEquals("marko", intent.getStringExtra(USER_PROFILE_USERNAME))
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    fun loggedOutUserIsAskedToSignInInsteadOfWritingVotingOrReporting() {
        AppRun().use { run ->
            val a = openComments(run)
            // The not_user hint shows while no session is stored.
            assertTrue(a.findViewById<View>(R.id.not_user).isShown)
            // Writing, liking, replying and reporting each open the same sign-in prompt instead of
            // acting.
            val actions = listOf<() -> Unit>(
                { a.findViewById<View>(R.id.add_new_comment).performClick() },
                { tv(row(a, c3), R.id.item_comment_like).performClick() },
                { tv(row(a, c3), R.id.item_comment_reply).performClick() },
                { tv(row(a, c3), R.id.item_comment_report).performClick() })
            for (act in actions) {
                act()
                val d = latestDialog() as android.app.AlertDialog
                assertTrue(AppRun.texts(d).contains(a.getString(R.string.need_signin)))
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // Lets the positive button's click start the sign-in activity before the intent is
                // popped.
                run.settle(100)
                assertEquals(ActivitySignIn::class.java.name, nextStarted()!!.component!!.className)
            }
            // Nothing reached the server: likes stay 0, the list keeps its three rows and no
            // report is stored.
            assertEquals(0, comment(run, 3)["likes"].asInt)
            assertEquals(3, list(a).adapter!!.itemCount)
            assertTrue(run.stored("comment_reports").isEmpty())
        }
    }

    @Test
    fun emptyCommentOrReplyIsNotSent() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            a.findViewById<View>(R.id.add_new_comment).performClick()
            val dialog = latestDialog()
            dialog.findViewById<View>(R.id.add_comment).performClick()
            // Sending an empty editor only sets a "required" error and keeps the dialog open.
            assertEquals(a.getString(R.string.required), dialog.findViewById<RichEditorViewEditable>(R.id.address).getmMentionsEditText().error)
            assertTrue(dialog.isShowing)
            dialog.dismiss()

            tv(row(a, c3), R.id.item_comment_reply).performClick()
            run.settle(300)
            // The reply button adds an inline form row to the list; it is found by its send
            // container.
            val form = (0 until list(a).childCount).map { list(a).getChildAt(it) }.first { it.findViewById<View>(R.id.container_send) != null }
            form.findViewById<View>(R.id.container_send).performClick()
            assertEquals(a.getString(R.string.required), form.findViewById<RichEditorViewEditable>(R.id.editor).getmMentionsEditText().error)
            run.settle(300)
            // Four is the seeded comment count, so neither empty send stored anything.
            assertEquals(4, run.stored("comments").size)
        }
    }

    @Test
    fun replyToAReplyJoinsTheSameThread() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            tv(row(a, "@marko"), R.id.item_comment_reply).performClick()
            run.settle(300)
            val form = (0 until list(a).childCount).map { list(a).getChildAt(it) }.first { it.findViewById<View>(R.id.container_send) != null }
            type(form.findViewById(R.id.editor), "I ja mislim")
            form.findViewById<View>(R.id.container_send).performClick()

            assertTrue(run.idleUntil { rowTexts(a).contains("I ja mislim") })
            // A reply to a reply is filed under thread 1, the top-level comment, rather than under
            // the reply itself.
            assertEquals(1, run.stored("comments").last()["thread_id"].asInt)
            // The new reply is placed directly after the reply it answers.
            assertEquals(rowTexts(a).indexOfFirst { it.startsWith("@marko") } + 1, rowTexts(a).indexOf("I ja mislim"))
            assertEquals(a.getString(R.string.reply), tv(row(a, "@marko"), R.id.item_comment_reply).text.toString())
        }
    }

    @Test
    fun switchingALikeToADislikeMovesTheCount() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            tv(row(a, c1), R.id.item_comment_like).performClick()
            // Like moves 3 → 4; switching to dislike moves dislike 0 → 1 and takes like back to 3,
            // on screen and on the server, and the stored vote becomes false.
            assertTrue(run.idleUntil { tv(row(a, c1), R.id.item_comment_like).text == "4" })
            tv(row(a, c1), R.id.item_comment_dislike).performClick()
            assertTrue(run.idleUntil { tv(row(a, c1), R.id.item_comment_dislike).text == "1" })
            assertEquals("3", tv(row(a, c1), R.id.item_comment_like).text)
            assertEquals(false, likeState(run, 1))
            assertEquals(3, comment(run, 1)["likes"].asInt)
            assertEquals(1, comment(run, 1)["dislikes"].asInt)
        }
    }

    @Test
    fun failedVoteShowsAnErrorAndKeepsCountAndState() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            // Stopping the server makes the vote request fail.
            run.server.stop()
            tv(row(a, c3), R.id.item_comment_dislike).performClick()
            assertTrue(run.idleUntil { errorToast(a) })
            // The dislike count stays at its seeded 2, and no vote is written on the device.
            assertEquals("2", tv(row(a, c3), R.id.item_comment_dislike).text)
            assertNull(likeState(run, 3))
        }
    }

    @Test
    fun reportNeedsAReasonAndIsTakenOnce() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            tv(row(a, c3), R.id.item_comment_report).performClick()
            val dialog = latestDialog()
            dialog.findViewById<View>(R.id.report_button).performClick()
            // Without a chosen reason the required label shows and the dialog stays open; choosing
            // one hides the label again.
            assertTrue(dialog.findViewById<View>(R.id.report_required).isShown)
            assertTrue(dialog.isShowing)
            (dialog.findViewById<RadioGroup>(R.id.report_radiogroup).getChildAt(0)).performClick()
            assertFalse(dialog.findViewById<View>(R.id.report_required).isShown)
            dialog.findViewById<View>(R.id.report_button).performClick()
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.successfully_reported) })

            // The backend takes one report per user and comment; a second one shows its refusal.
            tv(row(a, c3), R.id.item_comment_report).performClick()
            val again = latestDialog()
            (again.findViewById<RadioGroup>(R.id.report_radiogroup).getChildAt(0)).performClick()
            again.findViewById<View>(R.id.report_button).performClick()
            // The back end refuses a second report of the same comment by the same user, and its
            // message is shown as a toast.
            assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == "Već ste prijavili ovaj komentar." })
            assertEquals(1, run.stored("comment_reports").size)
        }
    }

    @Test
    fun mentionSuggestionsNeedThreeLetters() {
        AppRun().use { run ->
            signIn(run)
            val a = openComments(run)
            a.findViewById<View>(R.id.add_new_comment).performClick()
            val editor = latestDialog().findViewById<RichEditorViewEditable>(R.id.address)
            // Two letters after "@" fetch nothing even after 500 ms; the third letter brings the
            // one match.
            type(editor, "@an")
            run.settle(500)
            assertFalse(suggestions(editor).isShown)
            type(editor, "a")
            assertTrue(run.idleUntil { suggestions(editor).isShown })
            assertEquals("ana", (suggestions(editor).getChildAt(0) as TextView).text.toString())
        }
    }

    @Test
    fun backFromAThreadOpensTheArticleComments() {
        AppRun().use { run ->
            val thread = run.open(ActivityCommentsDetails::class.java, Intent(run.app, ActivityCommentsDetails::class.java)
                .putExtra("commentid", 3L).putExtra("newsId", 1))
            assertTrue(run.idleUntil { c3 in AppRun.texts(thread) })
            // Back from a thread opens that article's comments instead of just closing, and the
            // list shows its three seeded rows.
            thread.onBackPressed()
            val comments = run.follow(thread)
            assertTrue(comments is ActivityComments)
            assertTrue(run.idleUntil { list(comments).childCount == 3 })
        }
    }

    @Test
    fun articlePageCommentBoxAsksToSignInThenPostsUnderTheHeader() {
        AppRun().use { run ->
            val read = run.open(ActivityReadNews::class.java, Intent(run.app, ActivityReadNews::class.java).putExtra("newsId", 1))
            // The header reads "Komentari (3)" once the article page has loaded its comments.
            assertTrue(run.idleUntil { AppRun.texts(read).contains("Komentari (3)") })
            val box = find(read.window.decorView) { it.id == R.id.container_all_comment }!!
            type(box.findViewById(R.id.editor), "Sa stranice članka")
            // While logged out, send shows the register hint instead of posting, and four stored
            // comments remain.
            box.findViewById<View>(R.id.container_send).performClick()
            val hint = box.findViewById<View>(R.id.register_first_mess)
            assertTrue(hint.isShown)
            hint.performClick()
            assertEquals(ActivitySignIn::class.java.name, nextStarted()!!.component!!.className)
            assertEquals(4, run.stored("comments").size)

            signIn(run)
            // After sign-in the same typed text is sent again; it appears between the header and
            // the newest seeded comment, so a new comment is placed directly under the header.
            box.findViewById<View>(R.id.container_send).performClick()
            assertTrue(run.idleUntil { AppRun.texts(read).let { it.indexOf("Sa stranice članka") in it.indexOf("Komentari (3)") + 1 until it.indexOf(c3) } })
            assertEquals("Sa stranice članka", run.stored("comments").last()["text"].asString)
        }
    }
}
