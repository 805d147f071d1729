/*
 * Drives the fantasy screens end to end under Robolectric against a backend held by AppRun, and
 * checks both what the screens show and the records the backend stores. The backend helpers read
 * stored records and log in over HTTP. The screen helpers walk the fragment tree, wait for a
 * visible fragment, scroll list rows, catch the dialog an action opens and hand a picker's result
 * back to its caller. Each test builds its own AppRun inside use, writes a sign-in to preferences
 * before the home screen starts, then opens the fantasy tab. The order matters because the tab
 * loads for whichever user the preferences hold when it starts.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.views
import sport.sport.ba.R
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.fantasy.FragmentCreateTeam
import sport.sport.ba.ui.fantasy.FragmentFantasy
import sport.sport.ba.ui.fantasy.choose_player.ChoosePlayerFantasyActivity
import sport.sport.ba.ui.fantasy.choose_team.FragmentChooseTeam
import sport.sport.ba.ui.fantasy.other_teams.OtherFantasyTeamActivity
import sport.sport.ba.ui.fantasy.rules.FantasyRulesActivity
import sport.sport.ba.ui.fantasy.team.FragmentFantasyTeam
import sport.sport.ba.ui.fantasy.team.leagues.FantasyLeagueActivity
import sport.sport.ba.ui.fantasy.team.leagues.action_leagues.FragmentFantasyActionLeagues
import sport.sport.ba.ui.fantasy.team.my_team.FragmentMyTeam
import sport.sport.ba.ui.fantasy.team.points.FragmentFantasyPoints
import sport.sport.ba.ui.fantasy.team.transfers.FragmentFantasyTransfers
import sport.sport.ba.ui.sign.ActivitySignIn

/**
 * Robolectric makes activities, fragments, dialogs and toasts real framework objects whose shadows
 * can be queried, so no device is needed.
 */
@RunWith(RobolectricTestRunner::class)
class FantasyTest {

    // ------------------------------------------------------------ backend

    private fun team(run: AppRun, userId: Long) = run.stored("fantasy_teams").firstOrNull { it["user_id"].asLong == userId }

    /** Squad entries of [userId]'s team by player id. */
    private fun squad(run: AppRun, userId: Long) =
        team(run, userId)!!["squad"].asJsonArray.map { it.asJsonObject }.associateBy { it["player_id"].asLong }

    /**
     * Returns only the token from the login response and leaves preferences alone, so a test can
     * act as a second account through raw HTTP calls while the app stays signed in as the first. A
     * response without a token field makes the chained calls throw and fails the test.
     */
    private fun login(run: AppRun, user: String, password: String): String =
        JsonParser.parseString(run.http("POST", "/api/v2/login", """{"username":"$user","password":"$password"}"""))
            .asJsonObject["token"].asString

    /** Signs [user] in as the sign-in job leaves it: the token and the profile name saved. */
    private fun signIn(run: AppRun, user: String, password: String): String =
        login(run, user, password).also {
            // Both values are written before the home screen starts, so the fantasy tab's first
            // load already runs as this user.
            PrefUtils.saveStringSP(run.app, "token", it)
            PrefUtils.saveStringSP(run.app, "currenrusernameprofile", user)
        }

    // ------------------------------------------------------------ screens

    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Idles until some fragment of type T is visible anywhere in the tree, searched parents first,
     * and returns the first one. T must be reified for filterIsInstance and for the class name in
     * the error. The cast fails at once if the activity is not a FragmentActivity.
     */
    private inline fun <reified T : Fragment> shown(run: AppRun, a: Activity): T {
        var f: T? = null
        run.idleUntil {
            // isVisible skips fragments that are added but hidden or have no attached view, so a
            // screen that was replaced but is still in the back stack does not count.
            f = fragments((a as FragmentActivity).supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isVisible }
            f != null
        }
        // f keeps the last value the lambda stored; if idleUntil gave up while it was still null,
        // the error names the missing fragment class.
        return f ?: error("${T::class.java.simpleName} not shown")
    }

    /** Starts the app and opens the fantasy tab of the home screen. */
    private fun fantasyTab(run: AppRun): FragmentActivity {
        // start returns a plain Activity; the home screen is assumed to be a FragmentActivity, and
        // the cast throws otherwise.
        val home = run.start() as FragmentActivity
        // Clicking the tab's own view goes through the same listener a tap does, rather than
        // selecting the tab from code.
        home.findViewById<TabLayout>(R.id.tabsHeadlines).getTabAt(2)!!.view.performClick()
        shown<FragmentFantasy>(run, home)
        return home
    }

    /** Opens tab [index] of the team screen (team, points, transfers, leagues) and waits for its list. */
    private inline fun <reified T : Fragment> teamTab(run: AppRun, home: Activity, index: Int): T {
        // The team screen must be showing before one of its tabs can be clicked.
        val team = shown<FragmentFantasyTeam>(run, home)
        team.requireView().findViewById<TabLayout>(R.id.tabs_fantasy_team).getTabAt(index)!!.view.performClick()
        // ViewPager keeps the pages next to the current one alive and visible, so searching for T
        // alone could return a neighbouring page before the switch. Waiting on currentItem first
        // makes the requested page the current one.
        run.idleUntil { team.requireView().findViewById<ViewPager>(R.id.pager_fantasy_team).currentItem == index }
        val page = shown<T>(run, home)
        // Lets the page's data load and its rows bind before callers read the list.
        run.settle()
        return page
    }

    /**
     * Every list screen here uses the same id. requireView throws if the fragment has no view yet.
     */
    private fun list(f: Fragment): RecyclerView = f.requireView().findViewById(R.id.recycler_view)

    /** Scrolls [rv] row by row, as a user does, until a shown view matches [match]. */
    private fun scrollTo(run: AppRun, rv: RecyclerView, match: (View) -> Boolean): View {
        // Visits adapter positions from 0 in order and settles after each scroll so the row is
        // laid out and bound. The count is read once, so rows added during the walk are not
        // visited, and a missing adapter counts as zero rows. The first match in scroll order wins
        // when a text repeats.
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            run.settle(40)
            // isShown drops hidden views and detached ones, such as holders parked in the
            // recycler's cache that still carry old text.
            views(rv).firstOrNull { it.isShown && match(it) }?.let { return it }
        }
        // Reached for an empty list or when no row matches.
        error("nothing in the list matches")
    }

    /**
     * Needs the whole text to be equal, so a label that adds an initial or a suffix to the wanted
     * word is not found.
     */
    private fun text(run: AppRun, rv: RecyclerView, text: String) = scrollTo(run, rv) { it is TextView && it.text.toString() == text }

    /** The list row (item view) that shows [text]. */
    private fun rowWith(run: AppRun, rv: RecyclerView, text: String): View =
        generateSequence(text(run, rv, text)) { it.parent as? View }.first { it.parent === rv }

    /**
     * Matches the first shown view with that id in scroll order, whichever row it sits in.
     */
    private fun byId(run: AppRun, rv: RecyclerView, id: Int) = scrollTo(run, rv) { it.id == id }

    /** Every text of the list, scrolled through. */
    private fun listTexts(run: AppRun, rv: RecyclerView): List<String> {
        // Gathers texts row by row in adapter order. A position whose holder is not laid out after
        // its scroll is skipped without notice, so callers that compare leading entries depend on
        // the first rows binding.
        val out = mutableListOf<String>()
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            run.settle(40)
            // findViewHolderForAdapterPosition gives null until that position has been laid out.
            rv.findViewHolderForAdapterPosition(i)?.let { out += AppRun.texts(it.itemView) }
        }
        return out
    }

    /** The dialog [action] opens. */
    private fun opens(run: AppRun, action: () -> Unit): Dialog {
        // The latest dialog is noted first so that a dialog left over from an earlier step is not
        // taken for the new one. Identity is compared, so reopening the same instance would not
        // count as opening.
        val before = ShadowDialog.getLatestDialog()
        action()
        run.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        // Covers idleUntil timing out: if the latest dialog is still the old one or nothing, the
        // test fails with this message.
        return ShadowDialog.getLatestDialog().takeIf { it !== before } ?: error("no dialog opened")
    }

    /**
     * idleUntil returns whether its condition came true. Asserting on it turns a timeout into a
     * failure, whereas bare idleUntil calls elsewhere go on regardless.
     */
    private fun AppRun.until(done: () -> Boolean) = assertTrue(idleUntil(done = done))

    /**
     * findViewById yields null for an id the dialog lacks, and the click then throws.
     */
    private fun clickIn(d: Dialog, id: Int) = d.findViewById<View>(id).performClick()

    /**
     * Returns idleUntil's Boolean so callers assert on it. Only the latest toast is read, so the
     * same text left over from a previous step would pass at once.
     */
    private fun toast(run: AppRun, text: String) = run.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == text }

    /** Taps [name] in the player picker; once it closes, hands its result back to [home] as Android does. */
    private fun pick(run: AppRun, home: Activity, picker: ChoosePlayerFantasyActivity, name: String) {
        // Waits for the picker's list to fill before scanning it. The row whose text starts with
        // the name followed by a space is found, its row view is reached by climbing parents, and
        // that row is clicked.
        val rv = picker.findViewById<RecyclerView>(R.id.recycler_view)
        run.idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        generateSequence(scrollTo(run, rv) { it is TextView && it.text.startsWith("$name ") }) { it.parent as? View }
            .first { it.parent === rv }.performClick()
        // A refused pick leaves the picker open with no result to deliver, so the caller can pick
        // again in the same picker.
        if (!picker.isFinishing) return
        // Robolectric does not pass a finished activity's result back by itself. Passing the
        // picker's starting intent lets the shadow find the request code home used, so home's
        // result handling runs as it would on a device.
        shadowOf(home).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Lets home and its fragments apply the returned player before the list is read.
        run.settle()
    }

    // ------------------------------------------------------------ jobs

    @Test
    fun signedInUserWithActiveTeamIsRoutedToTheTeam() {
        // use closes the run even when an assertion throws.
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            // Index 0 of the team screen is the squad tab, whose list begins with the team summary
            // rows.
            val texts = listTexts(run, list(teamTab<FragmentMyTeam>(run, home, 0)))
            // team name, amount left after the picks (1050 - 1000), squad value; the round whose deadline is next
            assertEquals(listOf("Demo FC", "50", "1000"), texts.take(3))
            // Only the prefix is checked, because the deadline part of the label varies.
            assertTrue(texts.any { it.startsWith("4. kolo - rok za izmjene: ") })
            // The app stores the loaded user's id under this key. It is the id the backend checks
            // below use for this account.
            assertEquals("1", PrefUtils.getStringSP(run.app, "currentuserloggedid"))
        }
    }

    @Test
    fun teamThatArrivesWhileTheAppIsInTheBackgroundShowsOnReturn() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = run.start() as FragmentActivity
            // The controller is matched by identity, so lifecycle calls drive the same home
            // instance the tab was clicked on.
            val controller = run.controllers.first { it.get() === home }
            // the backend answers only once the app has gone to the background
            synchronized(run.server) {
                home.findViewById<TabLayout>(R.id.tabsHeadlines).getTabAt(2)!!.view.performClick()
                shown<FragmentFantasy>(run, home)
                // Pause, save state and stop follow the order Android uses when the app leaves the
                // foreground. The lock on the server is released only after this, so any answer
                // that waits on that monitor lands while home is stopped.
                controller.pause().saveInstanceState(Bundle()).stop()
            }
            // Settling outside the lock lets the held answer arrive while the screen is stopped.
            run.settle()
            // Brings the same instance back; the team screen must appear with no further tab
            // click.
            controller.restart().start().resume()
            shown<FragmentFantasyTeam>(run, home)
        }
    }

    @Test
    fun loggedOutUserIsAskedToSignInAndSeesTheTeamAfterwards() {
        AppRun().use { run ->
            val home = fantasyTab(run)
            val fantasy = shown<FragmentFantasy>(run, home)
            // With no token saved, only the registration prompt shows and neither team screen
            // exists.
            assertTrue(fantasy.requireView().findViewById<View>(R.id.container_need_registration).isShown)
            assertTrue(fragments(home.supportFragmentManager).none { it is FragmentFantasyTeam || it is FragmentCreateTeam })
            fantasy.requireView().findViewById<View>(R.id.fantasy_signin).performClick()
            val signIn = run.follow(home, 500)
            assertTrue(signIn is ActivitySignIn)
            signIn.findViewById<EditText>(R.id.reg_username).setText("demo")
            signIn.findViewById<EditText>(R.id.reg_password).setText("demo1234")
            signIn.findViewById<View>(R.id.reg_login).performClick()
            run.follow(signIn)
            // back on home: the tab starts again and reloads for the new user
            run.controllers.first { it.get() === home }.pause().stop().restart().start().resume()
            shown<FragmentFantasyTeam>(run, home)
            // The fragment reference taken before sign-in is reused, so the prompt must be hidden
            // on the same fragment instance.
            assertFalse(fantasy.requireView().findViewById<View>(R.id.container_need_registration).isShown)
        }
    }

    @Test
    fun createTeamWithNameClubAndBettingUsername() {
        AppRun().use { run ->
            signIn(run, "ana", "ana12345")
            val home = fantasyTab(run)
            val v = shown<FragmentCreateTeam>(run, home).requireView()
            // More than one spinner entry means the clubs have loaded; position 0 is refused as no
            // club chosen, as the form test shows.
            run.until { v.findViewById<View>(R.id.betting_name).isShown && (v.findViewById<Spinner>(R.id.team_spinner).adapter?.count ?: 0) > 1 }
            v.findViewById<EditText>(R.id.team_name).setText("Ana United")
            v.findViewById<EditText>(R.id.betting_name).setText("ana_bet")
            // Position 2 is the club stored as competitor 502 in the checks below.
            v.findViewById<Spinner>(R.id.team_spinner).setSelection(2)
            v.findViewById<CheckBox>(R.id.terms_fantasy).performClick()
            // Gives the spinner selection and checkbox time to reach the form before it is
            // confirmed.
            run.settle(200)
            v.findViewById<View>(R.id.confirm_team).performClick()
            // A successful create replaces the form with the squad picker, whose list shows the
            // new name.
            val choose = shown<FragmentChooseTeam>(run, home)
            text(run, list(choose), "Ana United")
            // User id 3 is the account signed in at the start of this test.
            val t = team(run, 3)!!
            assertEquals("Ana United", t["name"].asString)
            assertEquals(502, t["competitor_id"].asInt)
            assertEquals("ana_bet", t["betting_username"].asString)
            // A new team stays pending until a full squad is activated, as the next test shows.
            assertEquals("pending", t["status"].asString)
        }
    }

    @Test
    fun pickSquadByHandResetAutoPickAndActivate() {
        AppRun().use { run ->
            val token = signIn(run, "ana", "ana12345")
            // Creates the team profile through the API and skips the form. The space in the name
            // is sent as %20.
            run.http("POST", "/api/fantasy/v1/my/profile?name=Ana%20United&competitor_id=502", token = token)
            val home = fantasyTab(run)
            val choose = shown<FragmentChooseTeam>(run, home)
            val rv = list(choose)
            // The starting amount appearing in the list marks it as loaded.
            text(run, rv, "1050")
            // an empty keeper slot opens the keepers to pick from
            scrollTo(run, rv) { it is TextView && it.text == "-" }.performClick()
            // Tapping the empty slot starts the picker, which follow returns, and pick delivers
            // the choice back to home.
            pick(run, home, run.follow(home) as ChoosePlayerFantasyActivity, "Marić")
            // The amount left falls from 1050 to 995, so the picked keeper costs 55.
            assertEquals(listOf("Ana United", "1050", "995"), listTexts(run, rv).take(3))
            // Reset clears the squad, and the picked keeper's name must leave the list.
            byId(run, rv, R.id.reset_team).performClick()
            run.until { "Marić" !in listTexts(run, rv) }
            byId(run, rv, R.id.choose_automatic).performClick()
            run.until { "Čavić" in listTexts(run, rv) }
            // The button is enabled only once the squad is full, as the later pick test checks.
            val activate = byId(run, rv, R.id.activate_team)
            assertTrue(activate.isEnabled)
            activate.performClick()
            shown<FragmentFantasyTeam>(run, home)
            val t = team(run, 3)!!
            assertEquals("active", t["status"].asString)
            // Activation stores all 15 squad entries and switches the team to the active status.
            assertEquals(15, t["squad"].asJsonArray.size())
        }
    }

    @Test
    fun myTeamSetsCaptainMakesASubstitutionAndListsMyLeagues() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentMyTeam>(run, home, 0))
            // These are the league section rows listed under the squad.
            assertTrue(listTexts(run, rv).containsAll(listOf("Moje lige", "Redakcija liga", "Globalne lige", "Generalni plasman")))
            // Tapping a player's name opens that player's action dialog, and the captain action is
            // chosen inside it.
            clickIn(opens(run) { text(run, rv, "Bilbija").performClick() }, R.id.set_captain)
            // Grahovac (DF) goes to the bench, Šehić (DF) comes on
            clickIn(opens(run) { text(run, rv, "Grahovac").performClick() }, R.id.change_player)
            clickIn(opens(run) { text(run, rv, "Šehić").performClick() }, R.id.change_player)
            // The save request finishes asynchronously, so the stored squad is polled below rather
            // than read at once.
            byId(run, rv, R.id.activate_team).performClick()
            // The player brought on becoming a starter marks the lineup as saved before the other
            // flags are checked.
            run.until { squad(run, 1)[9009]!!["is_starter"].asBoolean }
            val s = squad(run, 1)
            assertTrue(s[9018]!!["is_captain"].asBoolean)
            assertTrue(s[9006]!!["is_vice_captain"].asBoolean)
            assertFalse(s[9021]!!["is_starter"].asBoolean)
        }
    }

    @Test
    fun pointsPerRoundPlayerBreakdownAndDreamTeam() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val points = teamTab<FragmentFantasyPoints>(run, home, 1)
            val rv = list(points)
            // The list begins with the newest scored round, its navigation labels and figures, and
            // the team label built as name with the username in parentheses.
            assertEquals(listOf("3. kolo", "Prethodno", "33", "0", "Sljedeće", "Demo FC (demo)"), listTexts(run, rv).take(6))
            text(run, rv, "Prethodno").performClick()
            // The round label in the first row changes once the previous round has loaded.
            run.until { listTexts(run, rv).firstOrNull() == "2. kolo" }
            val d = opens(run) { text(run, rv, "Mustafić").performClick() }
            // The player dialog breaks the round's points down per line with its value.
            assertTrue(AppRun.texts(d).containsAll(listOf("Nastup", "2")))
            d.dismiss()
            byId(run, rv, R.id.dream_team).performClick()
            // The dream-team header carries the round being viewed.
            run.until { "Tim kola: 2. kolo (-)" in listTexts(run, rv) }
        }
    }

    @Test
    fun transferSwapsAPlayerChecksTheCostAndConfirms() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentFantasyTransfers>(run, home, 2))
            // The first dialog removes the player; tapping the same name again then offers the
            // choice of a replacement.
            clickIn(opens(run) { text(run, rv, "Lendrić").performClick() }, R.id.remove_player)
            clickIn(opens(run) { text(run, rv, "Lendrić").performClick() }, R.id.choose_transfer)
            pick(run, home, run.follow(home) as ChoosePlayerFantasyActivity, "Čavić")
            // The confirmation dialog names the outgoing and incoming players and the points cost.
            // The first transfer of a round costs nothing, unlike the second transfer test, which
            // costs 4 points.
            val d = opens(run) { byId(run, rv, R.id.activate_team).performClick() }
            assertTrue(AppRun.texts(d).containsAll(listOf("Lendrić I.", "Čavić D.", "Potvrdi (0 bodova)")))
            clickIn(d, R.id.complete_transfer)
            // saved: back on the team tab
            run.until { shown<FragmentFantasyTeam>(run, home).requireView().findViewById<ViewPager>(R.id.pager_fantasy_team).currentItem == 0 }
            // The stored squad now has the incoming id and lacks the outgoing one, and one
            // transfer is recorded.
            assertTrue(9024L in squad(run, 1) && 9012L !in squad(run, 1))
            assertEquals(1, team(run, 1)!!["transfers"].asJsonArray.size())
        }
    }

    @Test
    fun leaguesCreateJoinEditInviteLeaveAndDeactivate() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            // A second account creates a league through the API with its own token, and the app
            // stays signed in as before. The returned data object carries the code used to join
            // below.
            val markoLeague = JsonParser.parseString(run.http("POST", "/api/fantasy/v1/my/leagues?name=Markova%20liga", token = login(run, "marko", "marko1234")))
                .asJsonObject["data"].asJsonObject
            val home = fantasyTab(run)
            val leagues = teamTab<FragmentFantasyActionLeagues>(run, home, 3)
            val rv = list(leagues)
            // Opens the dialog of a button in the same row as the given label. The label's direct
            // parent is assumed to hold that button.
            fun button(rowText: String, id: Int) = opens(run) { views(text(run, rv, rowText).parent as View).first { it.id == id }.performClick() }
            // Fills the dialog's single input and presses its action button.
            fun type(d: Dialog, input: String) { d.findViewById<EditText>(R.id.input).setText(input); clickIn(d, R.id.action_btn) }
            type(button("Kreiraj ligu", R.id.action), "Moja liga")
            run.until { "Moja liga" in listTexts(run, rv) }
            type(button("Pridruži se ligi", R.id.action), markoLeague["token"].asString)
            run.until { "Markova liga" in listTexts(run, rv) }
            // The options dialog opens first, and the edit dialog is opened from inside it, so
            // both steps go through opens.
            type(opens(run) { clickIn(button("Moja liga", R.id.league_options), R.id.edit_league) }, "Nova liga")
            run.until { "Nova liga" in listTexts(run, rv) }
            type(opens(run) { clickIn(button("Nova liga", R.id.league_options), R.id.invite_friend) }, "friend@mail.example")
            // An invite changes nothing on screen, so the backend's stored invites are polled
            // instead.
            run.until { run.stored("fantasy_invites").any { it["email"].asString == "friend@mail.example" } }
            // Leaving needs no input, so the option click alone acts.
            clickIn(button("Redakcija liga", R.id.league_options), R.id.leave_league)
            run.until { "Redakcija liga" !in listTexts(run, rv) }
            // League 3's stored members no longer include user 1.
            assertFalse(run.stored("fantasy_leagues").first { it["id"].asInt == 3 }["members"].asJsonArray.any { it.asInt == 1 })
            (opens(run) { byId(run, rv, R.id.activate_team).performClick() } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Confirming the dialog that the last button opens deletes the team: the creation form
            // returns and no stored team is left.
            shown<FragmentCreateTeam>(run, home)
            assertNull(team(run, 1))
        }
    }

    @Test
    fun leagueTableOpensAnotherTeamsPoints() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            // rowWith clicks the whole row, which opens the league table.
            rowWith(run, list(teamTab<FragmentMyTeam>(run, home, 0)), "Generalni plasman").performClick()
            val league = run.follow(home, 500) as FantasyLeagueActivity
            val rv = league.findViewById<RecyclerView>(R.id.recycler_view)
            // Two rows are expected, one for each team in the fixture league.
            run.until { (rv.adapter?.itemCount ?: 0) == 2 }
            assertTrue(AppRun.texts(league).containsAll(listOf("Demo FC", "Marko Boys", "marko")))
            rowWith(run, rv, "Marko Boys").performClick()
            // A team's row in the table opens that team's points screen.
            val other = run.follow(league, 500) as OtherFantasyTeamActivity
            val otherList = other.findViewById<RecyclerView>(R.id.recycler_view)
            run.until { "Marko Boys (marko)" in listTexts(run, otherList) }
            assertTrue("Bilbija" in listTexts(run, otherList))
        }
    }

    @Test
    fun rulesFooterOpensTheRulesPage() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            text(run, list(teamTab<FragmentMyTeam>(run, home, 0)), "Pravila igre").performClick()
            val rules = run.follow(home, 500)
            assertTrue(rules is FantasyRulesActivity)
            // The rules text loads after the screen opens, so the title is waited for.
            assertTrue(run.idleUntil { rules.findViewById<TextView>(R.id.rule_title).text == "Pravila fantasy lige" })
            assertTrue(rules.findViewById<TextView>(R.id.rule_text).text.isNotBlank())
        }
    }

    @Test
    fun sponsorsRowShowsTheSponsorsSavedAtStartAndOpensTheirSite() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentMyTeam>(run, home, 0))
            // The sponsor images sit under the same parent as the row's label.
            val row = text(run, rv, "Sponzori").parent as View
            // Three sponsor images were saved at start and are all shown.
            assertEquals(3, views(row).count { it.id == R.id.sponsor_image })
            views(row).first { it.id == R.id.sponsor_image }.performClick()
            // Tapping an image starts an activity whose data is that sponsor's site, read from the
            // application's started-activity queue.
            assertEquals("https://sponsor1.example", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        }
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    fun createTeamChecksTheFormAndShowsTheServersRefusal() {
        // The local checks run in order, and each step fixes one fault so the next check is
        // reached.
        AppRun().use { run ->
            signIn(run, "ana", "ana12345")
            val home = fantasyTab(run)
            val create = shown<FragmentCreateTeam>(run, home)
            val v = create.requireView()
            val name = v.findViewById<EditText>(R.id.team_name)
            val confirm = v.findViewById<View>(R.id.confirm_team)
            run.until { (v.findViewById<Spinner>(R.id.team_spinner).adapter?.count ?: 0) > 1 }
            confirm.performClick()
            // An empty name is refused with the required error before any other check.
            assertEquals(run.app.getString(R.string.required), name.error)
            name.setText("ab")
            confirm.performClick()
            // A two-letter name fails the minimum length.
            assertEquals(run.app.getString(R.string.fantasy_team_name_min_length), name.error)
            name.setText("Demo FC")
            confirm.performClick()
            // A valid name with spinner position 0 is refused as no club chosen.
            assertTrue(toast(run, "Odaberite klub"))
            v.findViewById<Spinner>(R.id.team_spinner).setSelection(1)
            // Lets the selection reach the form before it is confirmed again.
            run.settle(200)
            confirm.performClick()
            assertTrue(toast(run, "Prihvatite uslove korištenja"))
            v.findViewById<CheckBox>(R.id.terms_fantasy).performClick()
            confirm.performClick()
            // With every local check passed, the server refuses the name because another team
            // already uses it, and its message is shown as a toast.
            assertTrue(toast(run, "Naziv tima je zauzet."))
            // After the refusal nothing is stored for user 3 and the form stays up without moving
            // on.
            assertNull(team(run, 3))
            assertTrue(create.isVisible)
            assertTrue(fragments(home.supportFragmentManager).none { it is FragmentChooseTeam })
        }
    }

    @Test
    fun pickActivatesOnlyAFullSquadAndRefusesAPlayerPickedTwice() {
        AppRun().use { run ->
            val token = signIn(run, "ana", "ana12345")
            run.http("POST", "/api/fantasy/v1/my/profile?name=Ana%20United&competitor_id=502", token = token)
            val home = fantasyTab(run)
            val rv = list(shown<FragmentChooseTeam>(run, home))
            // Activation is disabled while the squad is empty.
            assertFalse(byId(run, rv, R.id.activate_team).isEnabled)
            byId(run, rv, R.id.choose_automatic).performClick()
            run.until { "Lendrić" in listTexts(run, rv) }
            // Removing one player makes the squad short again, which disables activation.
            clickIn(opens(run) { text(run, rv, "Lendrić").performClick() }, R.id.remove_player)
            assertFalse(byId(run, rv, R.id.activate_team).isEnabled)
            text(run, rv, "-").performClick()
            val picker = run.follow(home) as ChoosePlayerFantasyActivity
            pick(run, home, picker, "Čavić")
            // Picking a player already in the squad is refused with a toast, and the picker stays
            // open.
            assertTrue(toast(run, "Igrač Čavić je već odabran"))
            assertFalse(picker.isFinishing)
            // A second pick in the same picker is accepted and fills the slot left by the removal.
            pick(run, home, picker, "Bilbija")
            assertTrue("Bilbija" in listTexts(run, rv) && "Lendrić" !in listTexts(run, rv))
            assertTrue(byId(run, rv, R.id.activate_team).isEnabled)
        }
    }

    @Test
    fun startingKeeperCanOnlyBeSwappedWithTheBenchKeeper() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentMyTeam>(run, home, 0))
            // Choosing to change the starting keeper limits which players can take the place.
            clickIn(opens(run) { text(run, rv, "Kovačević").performClick() }, R.id.change_player)
            val before = ShadowDialog.getLatestDialog()
            // A player who is not a keeper is greyed out, so tapping opens nothing.
            text(run, rv, "Šehić").performClick() // greyed out: nothing opens
            run.settle(300)
            // The latest dialog is still the earlier one, which proves no new dialog appeared.
            assertTrue(ShadowDialog.getLatestDialog() === before)
            clickIn(opens(run) { text(run, rv, "Kjosevski").performClick() }, R.id.change_player)
            byId(run, rv, R.id.activate_team).performClick()
            // The bench keeper is now the starter and the former starter is on the bench.
            run.until { squad(run, 1)[9007]!!["is_starter"].asBoolean }
            assertFalse(squad(run, 1)[9001]!!["is_starter"].asBoolean)
        }
    }

    @Test
    fun pointsRoundsStopAtTheFirstRound() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentFantasyPoints>(run, home, 1))
            // Each step back must show the earlier round's label before the next step.
            for (round in listOf("2. kolo", "1. kolo")) {
                text(run, rv, "Prethodno").performClick()
                run.until { listTexts(run, rv).firstOrNull() == round }
            }
            // A step past the first round is refused with a toast, and the label stays on the
            // first round.
            text(run, rv, "Prethodno").performClick()
            assertTrue(toast(run, "Nema prethodnih kola"))
            assertEquals("1. kolo", listTexts(run, rv).first())
        }
    }

    @Test
    fun secondTransferInARoundCostsPoints() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentFantasyTransfers>(run, home, 2))
            // Activation is disabled while no transfer has been made.
            assertFalse(byId(run, rv, R.id.activate_team).isEnabled)
            // Two players are removed, leaving two empty slots, so activation is still disabled.
            for (name in listOf("Lendrić", "Vidić")) clickIn(opens(run) { text(run, rv, name).performClick() }, R.id.remove_player)
            assertFalse(byId(run, rv, R.id.activate_team).isEnabled)
            // Auto pick fills both slots, which makes this the second transfer in the round.
            byId(run, rv, R.id.choose_automatic).performClick()
            run.until { listTexts(run, rv).none { it == "Lendrić" || it == "Vidić" } }
            val d = opens(run) { byId(run, rv, R.id.activate_team).performClick() }
            // The confirmation shows a cost of 4 points for the extra transfer.
            assertTrue("Potvrdi (-4 bodova)" in AppRun.texts(d))
        }
    }

    @Test
    fun leagueActionsTheServerRefusesShowItsErrorAndChangeNothing() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            val rv = list(teamTab<FragmentFantasyActionLeagues>(run, home, 3))
            fun button(rowText: String, id: Int) = opens(run) { views(text(run, rv, rowText).parent as View).first { it.id == id }.performClick() }
            fun type(d: Dialog, input: String) { d.findViewById<EditText>(R.id.input).setText(input); clickIn(d, R.id.action_btn) }
            // An unknown join code is refused with the server's message.
            type(button("Pridruži se ligi", R.id.action), "NOCODE")
            assertTrue(toast(run, "Liga sa tim kodom ne postoji."))
            // A two-letter league name is refused.
            type(button("Kreiraj ligu", R.id.action), "ab")
            assertTrue(toast(run, "Naziv lige mora imati najmanje 3 znaka."))
            // A malformed e-mail is refused on the invite.
            type(opens(run) { clickIn(button("Redakcija liga", R.id.league_options), R.id.invite_friend) }, "not-an-email")
            assertTrue(toast(run, "E-mail adresa nije ispravna."))
            // After the refusals there are still 3 leagues and no invites stored.
            assertEquals(3, run.stored("fantasy_leagues").size)
            assertTrue(run.stored("fantasy_invites").isEmpty())
            (opens(run) { byId(run, rv, R.id.activate_team).performClick() } as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // The negative button cancels the confirmation, so the team stays active.
            run.settle()
            assertEquals("active", team(run, 1)!!["status"].asString)
        }
    }

    @Test
    fun leagueTableLoadsTheNextPageWhenScrolledToTheEnd() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            // Adds 24 active teams through the stub endpoint, so the overall table holds 2 + 24 =
            // 26 teams.
            repeat(24) {
                run.http("POST", "/_stub/fantasy_teams", """{"user_id":3,"name":"Tim $it","status":"active","created_at":"2020-01-01 00:00:00","squad":[],"transfers":[]}""")
            }
            val home = fantasyTab(run)
            rowWith(run, list(teamTab<FragmentMyTeam>(run, home, 0)), "Generalni plasman").performClick()
            val league = run.follow(home, 500)
            val rv = league.findViewById<RecyclerView>(R.id.recycler_view)
            // The first page holds 20 teams.
            run.until { rv.adapter?.itemCount == 20 }
            // Scrolling far past the end triggers loading of the next page.
            rv.scrollBy(0, 20_000)
            // The next page adds the other 6 teams, giving 26.
            run.until { rv.adapter?.itemCount == 26 }
        }
    }

    @Test
    fun leagueTableOfALeagueThatIsGoneShowsAnError() {
        AppRun().use { run ->
            signIn(run, "demo", "demo1234")
            val home = fantasyTab(run)
            // The row is captured while the league still exists.
            val row = rowWith(run, list(teamTab<FragmentMyTeam>(run, home, 0)), "Redakcija liga")
            // Both members leave league 3 through the API with their own tokens; the server then
            // answers that the league does not exist.
            for (t in listOf(login(run, "marko", "marko1234"), login(run, "demo", "demo1234")))
                run.http("POST", "/api/fantasy/v1/my/league/3/leave?_method=DELETE", token = t)
            // The stale row is clicked after the league has gone.
            row.performClick()
            val league = run.follow(home, 500)
            assertTrue(toast(run, "Liga ne postoji."))
            // On the error the league screen keeps its team container hidden.
            assertFalse(league.findViewById<View>(R.id.container_team).isShown)
        }
    }
}
