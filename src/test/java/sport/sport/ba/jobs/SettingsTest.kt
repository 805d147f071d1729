/*
 * Drives the favourites, tags, themes, settings, contacts and push screens under Robolectric, each
 * test inside an AppRun that its use block closes at the end. Helpers seed the default shared
 * preferences, tap views found by their text and pick rows in list dialogs. They also reach
 * Firebase SDK internals by reflection, either to plant a device token or to read the queued topic
 * operations. Tests read the backend records back through run.stored and compare them, and the
 * tail of the topic queue, with what the screens were asked to do. Push tests build the messaging
 * service directly, hand it intents on a worker thread, then inspect the NotificationManager
 * shadow.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.find
import sport.sport.ba.R
import sport.sport.ba.service.fcm.FCMMessagingService
import sport.sport.ba.ui.ActivitySplash
import sport.sport.ba.ui.about.ActivityContacts
import sport.sport.ba.ui.about.ActivityImpresium
import sport.sport.ba.ui.about.ActivitySettings
import sport.sport.ba.ui.about.notification.ActivityNotificationSettings
import sport.sport.ba.ui.comment.ActivityCommentsDetails
import sport.sport.ba.ui.features.ActivityLive
import sport.sport.ba.ui.home.ActivityHome
import sport.sport.ba.ui.newsDetails.ActivityReadNews
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.sign.ActivityTagFavourite
import sport.sport.ba.ui.user.ActivityUser
import java.io.File
import kotlin.concurrent.thread

/**
 * RobolectricTestRunner supplies the framework shadows that shadowOf, ShadowDialog and ShadowToast
 * read from, so dialogs, toasts, started intents and notifications can be checked without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    // ---------------------------------------------------------------- helpers

    private fun prefs(run: AppRun) = run.app.getSharedPreferences(run.app.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Demo signed in earlier: what sign-in saves, with the one-time favourites subscription already done. */
    private fun signedIn(run: AppRun) = prefs(run).edit().putString("token", "demo-token")
        .putString("currenrusernameprofile", "demo").putBoolean("forcesubscribefav", false).commit()

    /** The device's FCM registration token, put where the Firebase SDK caches it once issued (its store outlives one test). */
    private fun deviceToken(run: AppRun, token: String) {
        // The instance is fetched before the private store is written, and the same instance is
        // read again by the check below.
        val iid = FirebaseInstanceId.getInstance()
        // The store is a private static field, hence get(null). saveToken is private and takes
        // five strings. The sender id comes from the app's gcm_defaultSenderId resource, so the
        // planted entry is filed under the same sender the app's project uses.
        val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        // getDeclaredMethod needs the exact parameter types, here five String parameters.
        val s = String::class.java
        store.javaClass.getDeclaredMethod("saveToken", s, s, s, s, s).apply { isAccessible = true }
            .invoke(store, "", run.app.getString(R.string.gcm_defaultSenderId), "*", token, "151")
        // Fails the test at once if FirebaseInstanceId.token does not return the planted value,
        // instead of failing later in a confusing push assertion.
        check(iid.token == token)
    }

    /** The topic (un)subscriptions the Firebase SDK has queued, "S!topic,U!topic,". */
    private fun topicQueue(): String {
        // TopicsStore keeps its instance behind a static WeakReference, read here through the
        // private field.
        val ref = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
            .apply { isAccessible = true }.get(null) as java.lang.ref.WeakReference<*>
        // With no store yet (or a cleared reference) the queue reads as empty. An endsWith check
        // then stays false, so tests that poll with idleUntil keep waiting rather than fail on a
        // null.
        val topics = ref.get() ?: return ""
        // The queue's serialize method produces the comma-terminated "S!topic,U!topic," string.
        // Tests compare only its end, so operations queued earlier in the same run do not disturb
        // them.
        val queue = topics.javaClass.getDeclaredField("topicOperationsQueue").apply { isAccessible = true }.get(topics)
        return queue.javaClass.getDeclaredMethod("serialize").apply { isAccessible = true }.invoke(queue) as String
    }

    /** Taps [text] (or its nearest clickable ancestor) once it shows. */
    private fun click(run: AppRun, root: View, text: String) {
        // The failure message lists every text visible under root, so a missing label can be seen
        // directly in the report.
        check(run.idleUntil { find(root, text) != null }) { "no \"$text\" in ${AppRun.texts(root)}" }
        var v: View = find(root, text)!!
        // Labels are often plain TextViews inside a clickable row, so the walk climbs parents
        // until one has a click listener. A parent that is not a View ends the walk with a cast
        // exception.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Gives the click's follow-up work 300 ms before the caller asserts.
        run.settle(300)
    }

    /** Picks [text] in the list dialog that is showing. */
    private fun pick(run: AppRun, text: String) {
        // The list dialog is taken to be the most recently created dialog, so pick must come right
        // after the tap that opened it.
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.select_list_view)
        // Matches on the adapter item's toString. first throws NoSuchElementException when no item
        // has exactly that text.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // The row view passed to the click is built fresh by the adapter, and the position doubles
        // as the item id.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        run.settle(800)
    }

    /**
     * Only ActivityHome exposes the toolbar, so passing any other activity fails the cast.
     */
    private fun tapDrawerItem(run: AppRun, home: Activity, name: String) {
        // The first ImageButton among the toolbar's children is tapped to open the slide menu. Its
        // list, recyclerSlideMenu, is then searched for name.
        val bar = (home as ActivityHome).toolbar!!
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        run.settle(300)
        click(run, home.findViewById(R.id.recyclerSlideMenu), name)
    }

    /**
     * Returns whatever run.follow yields from home after the menu tap. Callers cast it to the
     * screen they expect, so a different screen fails the cast.
     */
    private fun openDrawerItem(run: AppRun, home: Activity, name: String): Activity {
        tapDrawerItem(run, home, name)
        return run.follow(home)
    }

    private fun openThemesTab(run: AppRun, home: Activity) {
        val tabs = home.findViewById<TabLayout>(R.id.tabsHeadlines)
        // The tab is chosen by its home_themes title, not by a fixed index, so a change in tab
        // order does not break the test.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == home.getString(R.string.home_themes) })!!.select()
        run.settle(500)
    }

    /** The signed-in user's tags tab, once its three rows are in, and its list. */
    private fun tagsTab(run: AppRun): Pair<ActivityUser, RecyclerView> {
        // Tags are only shown for a signed-in user, so the sign-in preferences are written before
        // the home screen starts.
        signedIn(run)
        // Tab index 4 of the profile's user_tab_layout is the one holding recycler_view_tags.
        val user = ownProfileTab(run, 4)
        val rv = user.findViewById<RecyclerView>(R.id.recycler_view_tags)
        // The seeded user has three tag rows, and the tests edit the last one.
        check(run.idleUntil { (rv.adapter?.itemCount ?: 0) == 3 })
        run.settle(300)
        return user to rv
    }

    /** The tags list's third row (the one being chosen), scrolled into view. */
    private fun tagRow(run: AppRun, rv: RecyclerView): View {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled to position 2 first and settled.
        rv.scrollToPosition(2)
        run.settle(100)
        return rv.findViewHolderForAdapterPosition(2)!!.itemView
    }

    /**
     * first throws if no stored user has that username, which fails the test instead of returning
     * a wrong record.
     */
    private fun user(run: AppRun, name: String) = run.stored("users").first { it["username"].asString == name }

    /**
     * The default name "demo" matches the profile that signedIn writes.
     */
    private fun favourites(run: AppRun, name: String = "demo") = user(run, name)["favourites"].asJsonArray.map { it.asJsonObject }

    /**
     * Starts home, opens the profile from the menu item and selects the given tab, settling 500 ms
     * so its page can load.
     */
    private fun ownProfileTab(run: AppRun, tab: Int): ActivityUser {
        val home = run.start()
        shadowOf(home).clickMenuItem(R.id.menu_action_profile)
        val user = run.follow(home) as ActivityUser
        user.findViewById<TabLayout>(R.id.user_tab_layout).getTabAt(tab)!!.select()
        run.settle(500)
        return user
    }

    /**
     * Only dialogs currently showing are searched, so a dismissed dialog no longer counts.
     */
    private fun shownDialogs(text: String) = ShadowDialog.getShownDialogs().filter { text in AppRun.texts(it) }

    /**
     * Robolectric removes each started intent as it is read. Successive calls therefore return the
     * intents in launch order, and null once none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    // ---------------------------------------------------------------- favourites, tags, themes

    @Test
    fun pickAFavouriteClubWithItsNotificationAndSaveIt() {
        // The seeded favourite is row 0. This test adds a second row at position 1, fills it sport
        // by sport down to the competitor, ticks its notification box and saves.
        AppRun().use { run ->
            signedIn(run)
            val user = ownProfileTab(run, 5)
            val rv = user.findViewById<RecyclerView>(R.id.recycler_view_favourites)
            val page = rv.parent as View
            // Editing starts only after the existing favourite has loaded. Otherwise the added row
            // might not land at position 1.
            check(run.idleUntil { find(user.findViewById(R.id.container_favourites), "FK Sarajevo") != null })
            click(run, user.window.decorView, "Uredi")
            user.findViewById<View>(R.id.favourite_add_element).performClick()
            run.settle(500)
            // row() looks the view holder up again for every field, so rows rebound after a pick
            // are not read through a stale view.
            fun row() = rv.findViewHolderForAdapterPosition(1)!!.itemView
            row().findViewById<View>(R.id.tag_section_text_sport).performClick(); pick(run, "Fudbal")
            row().findViewById<View>(R.id.tag_section_text_category).performClick(); pick(run, "Engleska")
            row().findViewById<View>(R.id.tag_section_text_tournament).performClick(); pick(run, "Premier League")
            row().findViewById<View>(R.id.favourite_competitor_text).performClick(); pick(run, "Arsenal")
            row().findViewById<View>(R.id.tag_checkbox_notification).performClick()
            click(run, page, "Spremi")

            // A successful save closes the screen and shows the successfully_updated toast.
            assertTrue(run.idleUntil { user.isFinishing })
            assertEquals(user.getString(R.string.successfully_updated), ShadowToast.getTextOfLatestToast())
            val saved = favourites(run)
            // Stored order follows row order: the existing favourite keeps 501 and the main flag
            // 1, and the added one gets 511 and main 0.
            assertEquals(listOf(501L, 511L), saved.map { it["competitor_id"].asLong })
            assertEquals(listOf(1L, 0L), saved.map { it["main"].asLong })
            // The untouched first row carries no subscribed key. The added row has subscribed 1
            // from its checkbox and subscribed_important 0.
            assertFalse(saved[0].has("subscribed"))
            assertEquals(1L, saved[1]["subscribed"].asLong)
            assertEquals(0L, saved[1]["subscribed_important"].asLong)
        }
    }

    @Test
    fun favouritesKeepOneToFiveCompleteRows() {
        // Covers the row limits of the favourites editor: at least one row, at most five, and only
        // complete rows can be saved.
        AppRun().use { run ->
            signedIn(run)
            val user = ownProfileTab(run, 5)
            val rv = user.findViewById<RecyclerView>(R.id.recycler_view_favourites)
            check(run.idleUntil { find(user.findViewById(R.id.container_favourites), "FK Sarajevo") != null })
            click(run, user.window.decorView, "Uredi")
            fun remove(position: Int) {
                rv.scrollToPosition(position); run.settle(100)
                rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.favourite_remove_item).performClick()
                run.settle(300)
            }
            // Removing the only row is refused with need_one_favorite, and the count stays 1.
            remove(0)
            assertEquals(user.getString(R.string.need_one_favorite), ShadowToast.getTextOfLatestToast())
            assertEquals(1, rv.adapter!!.itemCount)

            // Five add taps starting from one row: four succeed (1 + 4 = 5) and the fifth is
            // refused with max_num_favourite.
            repeat(5) { user.findViewById<View>(R.id.favourite_add_element).performClick(); run.settle(200) }
            assertEquals(5, rv.adapter!!.itemCount)
            assertEquals(user.getString(R.string.max_num_favourite), ShadowToast.getTextOfLatestToast())
            // Four empty rows block the save with valid_selection_msg, and the screen stays open.
            click(run, rv.parent as View, "Spremi")
            assertEquals(user.getString(R.string.valid_selection_msg), ShadowToast.getTextOfLatestToast())
            assertFalse(user.isFinishing)

            // Removing position 1 four times clears the added rows, since each removal moves the
            // next empty row up to position 1.
            repeat(4) { remove(1) }
            click(run, rv.parent as View, "Spremi")
            assertTrue(run.idleUntil { user.isFinishing })
            // Only the original favourite remains stored after the save.
            assertEquals(listOf(501L), favourites(run).map { it["competitor_id"].asLong })
        }
    }

    @Test
    fun followATagByCategoryAndSaveIt() {
        // Fills the third tag row down to league level and saves from the menu.
        AppRun().use { run ->
            val (user, rv) = tagsTab(run)
            fun row() = tagRow(run, rv)
            row().findViewById<View>(R.id.tag_section_text_sport).performClick(); pick(run, "Fudbal")
            row().findViewById<View>(R.id.tag_section_text_category).performClick(); pick(run, "Engleska")
            row().findViewById<View>(R.id.tag_section_text_tournament).performClick(); pick(run, "Premier League")
            user.findViewById<View>(R.id.menu_tag_save).performClick()

            assertTrue(run.idleUntil { user.isFinishing })
            assertEquals(user.getString(R.string.successfully_updated), ShadowToast.getTextOfLatestToast())
            // The first two tag values stay as seeded, and the third slot becomes 101 from the
            // league picked here.
            assertEquals(listOf(100L, 110L, 101L), user(run, "demo")["tags"].asJsonArray.map { it.asLong })
        }
    }

    @Test
    fun tagsNeedTheChosenSportsCategoryAndLeagueAndStayOpenWhenTheSaveFails() {
        // Covers rejected partial rows and, with the backend stopped, a failed save.
        AppRun().use { run ->
            val (user, rv) = tagsTab(run)
            fun row() = tagRow(run, rv)
            row().findViewById<View>(R.id.tag_section_text_sport).performClick(); pick(run, "Fudbal")
            user.findViewById<View>(R.id.menu_tag_save).performClick()
            run.settle(500)
            // A sport alone is rejected with need_all.
            assertEquals(user.getString(R.string.need_all), ShadowToast.getTextOfLatestToast())

            row().findViewById<View>(R.id.tag_section_text_category).performClick(); pick(run, "Engleska")
            user.findViewById<View>(R.id.menu_tag_save).performClick()
            run.settle(500)
            assertEquals(user.getString(R.string.need_all), ShadowToast.getTextOfLatestToast())
            // Sport plus category is still rejected, and nothing is written: the third stored slot
            // is still 0.
            assertEquals(listOf(100L, 110L, 0L), user(run, "demo")["tags"].asJsonArray.map { it.asLong })

            row().findViewById<View>(R.id.tag_section_text_tournament).performClick(); pick(run, "Premier League")
            // With the server stopped, the complete row's save request fails. The 1500 ms settle
            // leaves time for that failure to arrive.
            run.server.stop()
            user.findViewById<View>(R.id.menu_tag_save).performClick()
            run.settle(1500)
            // A failed save keeps the screen open and shows the generic error toast.
            assertFalse(user.isFinishing)
            assertEquals(user.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun themesShowFollowedTopicsAsTabsAndEditOpensTheFavourites() {
        // Followed topics appear as tabs of tabsFavoriteThemes, and their pages show content from
        // the seeded backend.
        AppRun().use { run ->
            signedIn(run)
            val home = run.start()
            openThemesTab(run, home)
            val themeTabs = home.findViewById<TabLayout>(R.id.tabsFavoriteThemes)
            assertTrue(run.idleUntil { themeTabs.tabCount > 0 })
            assertEquals(listOf("Favoriti", "Premijer liga BiH", "ABA liga", ""), (0 until themeTabs.tabCount).map { themeTabs.getTabAt(it)!!.text.toString() })
            val pages = home.findViewById<ViewPager>(R.id.pagerFavoriteThemes)
            assertTrue(run.idleUntil { find(pages, "UŽIVO: Zrinjski – Borac") != null })

            // The edit action opens ActivityTagFavourite with isfromfavourite set, which shows the
            // favourites container.
            click(run, pages, "Odaberi teme")
            val edit = run.follow(home)
            assertTrue(edit is ActivityTagFavourite)
            assertTrue(edit.intent.getBooleanExtra("isfromfavourite", false))
            assertTrue(run.idleUntil { find(edit.findViewById(R.id.container_favourites), "FK Sarajevo") != null })
        }
    }

    @Test
    fun themesAskAGuestToSignIn() {
        // Without a saved token, the themes tab shows container_need_registration, whose sign-in
        // button leads to ActivitySignIn.
        AppRun().use { run ->
            val home = run.start()
            openThemesTab(run, home)
            click(run, home.findViewById(R.id.container_need_registration), "Prijava")
            assertTrue(run.follow(home) is ActivitySignIn)
        }
    }

    @Test
    fun firstStartSubscribesTheFavouritesOnceAndSaysSo() {
        // Only the token is written here, not forcesubscribefav, so the app runs its one-time
        // favourites subscription on this start.
        AppRun().use { run ->
            prefs(run).edit().putString("token", "demo-token").commit()
            val home = run.start()
            val text = "Obavijesti su uključene za vaše favorite:"
            // The dialog is shown asynchronously, so its appearance is polled for and then
            // required to be the only one.
            assertTrue(run.idleUntil { shownDialogs(text).isNotEmpty() })
            val dialog = shownDialogs(text).single()
            assertTrue("FK Sarajevo" in AppRun.texts(dialog))
            val saved = favourites(run).single()
            // The first-start subscription stores subscribed 0 and subscribed_important 1 for the
            // favourite. It queues the global topic and the favourite's important topic, in that
            // order.
            assertEquals(0L, saved["subscribed"].asLong)
            assertEquals(1L, saved["subscribed_important"].asLong)
            assertTrue(topicQueue().endsWith("S!android_global-android,S!android_important_fk-sarajevo,"))

            // The dialog's settings button opens ActivityNotificationSettings.
            click(run, dialog.window!!.decorView, "Postavke")
            assertTrue(run.follow(home) is ActivityNotificationSettings)

            // After a second start and a 1000 ms settle no such dialog has appeared, so the
            // subscription is not offered twice.
            assertTrue(shownDialogs(text).isEmpty())
            run.start()
            run.settle(1000)
            assertTrue(shownDialogs(text).isEmpty())
        }
    }

    @Test
    fun noFirstStartSubscriptionWhenTheFavouritesAlreadyHaveTheirSwitches() {
        // A second seeded user's token is registered through the stub endpoint before that token
        // is saved as the session.
        AppRun().use { run ->
            run.http("POST", "/_stub/tokens", """{"token":"marko-token","user_id":2}""")
            prefs(run).edit().putString("token", "marko-token").commit()
            run.start()
            // The flag is cleared even though nothing is subscribed, because this user's favourite
            // already has both switches set.
            assertTrue(run.idleUntil { !prefs(run).getBoolean("forcesubscribefav", true) })
            run.settle(500)
            assertTrue(shownDialogs("Obavijesti su uključene za vaše favorite:").isEmpty())
            // The stored switches stay at 1 and 1, untouched by the start.
            val saved = favourites(run, "marko").single()
            assertEquals(1L, saved["subscribed"].asLong)
            assertEquals(1L, saved["subscribed_important"].asLong)
        }
    }

    // ---------------------------------------------------------------- settings, notification settings, impressum, contacts

    @Test
    fun settingsShowTheVersionKeepTheMagazineSwitchAndReopenTheConsentForm() {
        // The settings screen is opened twice, with the consent dialog accepted in between.
        AppRun().use { run ->
            val home = run.start()
            var settings = openDrawerItem(run, home, "Postavke") as ActivitySettings
            assertTrue("Verzija 3.4.35" in AppRun.texts(settings))
            // gdpr_consent is expected to be hidden on this first opening.
            assertFalse(settings.findViewById<View>(R.id.gdpr_consent).isShown)
            settings.findViewById<Switch>(R.id.switch_magazin).performClick()
            // Clicking the magazine switch writes magazinenable false straight to the preferences,
            // with no save step.
            assertFalse(prefs(run).getBoolean("magazinenable", true))
            settings.finish()

            // The consent dialog is looked up among the shown dialogs by its text and cast to
            // android.app.AlertDialog, so its positive button can be pressed.
            val consent = ShadowDialog.getShownDialogs().first { "Privacy and cookies" in AppRun.texts(it) } as android.app.AlertDialog
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            run.settle(300)
            settings = openDrawerItem(run, home, "Postavke") as ActivitySettings
            // After consent is accepted, the reopened screen's magazine switch is asserted
            // checked.
            assertTrue(settings.findViewById<Switch>(R.id.switch_magazin).isChecked)
            click(run, settings.window.decorView, "GDPR postavke")
            val again = ShadowDialog.getLatestDialog()
            // "GDPR postavke" shows a new consent dialog, checked by reference (!==) to differ
            // from the one already accepted.
            assertTrue(again !== consent && again.isShowing && "Privacy and cookies" in AppRun.texts(again))
        }
    }

    @Test
    fun notificationSettingsTurnOffPushAndSaveAFavouritesSwitches() {
        // The global switch acts at once; the per-favourite switch takes effect only on save.
        AppRun().use { run ->
            signedIn(run)
            val home = run.start()
            val screen = openDrawerItem(run, home, "Podešavanje notifikacija") as ActivityNotificationSettings
            val global = screen.findViewById<Switch>(R.id.notification_switch)
            assertTrue(global.isChecked)
            global.performClick()
            // Turning push off writes android_global-android false to the preferences and queues
            // an unsubscribe from that topic.
            assertFalse(prefs(run).getBoolean("android_global-android", true))
            assertTrue(run.idleUntil { topicQueue().endsWith("U!android_global-android,") })

            val rv = screen.findViewById<RecyclerView>(R.id.recycler_view_nofitcation)
            assertTrue(run.idleUntil { find(rv, "FK Sarajevo") != null })
            // Row 0 is the seeded favourite, and only its important switch is flipped.
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.notification_important_switch).performClick()
            click(run, screen.window.decorView, "Spremi")

            assertTrue(run.idleUntil { screen.isFinishing })
            assertEquals(screen.getString(R.string.successfully_updated), ShadowToast.getTextOfLatestToast())
            assertEquals(1L, favourites(run).single()["subscribed_important"].asLong)
            // The save subscribes the favourite's important topic and unsubscribes its plain
            // topic, in that order.
            assertTrue(topicQueue().endsWith("S!android_important_fk-sarajevo,U!android_fk-sarajevo,"))
        }
    }

    @Test
    fun notificationSettingsSendAGuestToSignIn() {
        // A guest opening notification settings gets a dialog with notification_sign_in, whose
        // positive button starts ActivitySignIn from that screen.
        AppRun().use { run ->
            val home = run.start()
            val screen = openDrawerItem(run, home, "Podešavanje notifikacija")
            val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            assertTrue(screen.getString(R.string.notification_sign_in) in AppRun.texts(dialog))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(run.follow(screen) is ActivitySignIn)
        }
    }

    @Test
    fun impressumListsTheStaffFromTheBackend() {
        // "Novinari" is used as the sign that the staff list has loaded.
        AppRun().use { run ->
            val home = run.start()
            val screen = openDrawerItem(run, home, "Impressum") as ActivityImpresium
            assertTrue(run.idleUntil { "Novinari" in AppRun.texts(screen) })
            val texts = AppRun.texts(screen)
            // Staff names are expected joined into one text, each followed by a newline.
            assertTrue(texts.containsAll(listOf("Glavni i odgovorni urednik", "Amar Hodžić\n", "Kenan Mušić\nMaja Softić\nEldin Pašić\n")))
        }
    }

    @Test
    fun contactsCallMailAndMapAndTermsOpenInTheBrowser() {
        // Each contact text launches an implicit intent, and nextStarted consumes them in launch
        // order.
        AppRun().use { run ->
            val home = run.start()
            val contacts = openDrawerItem(run, home, "Kontakt") as ActivityContacts
            val root = contacts.window.decorView
            click(run, root, "+38733000000")
            // The phone text becomes ACTION_DIAL with a tel: URI.
            assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:+38733000000"), nextStarted()!!.let { it.action to it.data })
            click(run, root, "marketing@portal.example")
            nextStarted()!!.let {
                // The mail text becomes ACTION_SENDTO with a mailto: URI built by Uri.fromParts,
                // and a fixed subject.
                assertEquals(Intent.ACTION_SENDTO to Uri.fromParts("mailto", "marketing@portal.example", null), it.action to it.data)
                assertEquals("Sport Android", it.getStringExtra(Intent.EXTRA_SUBJECT))
            }
            click(run, root, "Sarajevo, Bosna i Hercegovina")
            // The address becomes a geo:0,0 query carrying the address text unencoded.
            assertEquals(Intent.ACTION_VIEW to Uri.parse("geo:0,0?q=Sarajevo, Bosna i Hercegovina"), nextStarted()!!.let { it.action to it.data })
            contacts.finish()

            // tapDrawerItem is used rather than openDrawerItem because the terms item opens a
            // browser intent, not an activity to follow.
            tapDrawerItem(run, home, "Uslovi korištenja")
            assertEquals(Intent.ACTION_VIEW to Uri.parse("https://portal.example/strana/privatnost"), nextStarted()!!.let { it.action to it.data })
        }
    }

    // ---------------------------------------------------------------- push

    @Test
    fun deviceTokenIsRegisteredAsGuestThenLinkedOnSignIn() {
        // A device token planted before start is sent as a guest registration, then linked to the
        // user on sign-in.
        AppRun().use { run ->
            deviceToken(run, "fcm-device-1")
            val home = run.start()
            // fire_token_not holds the last device token the app sent. Its change to the planted
            // value marks the registration as done.
            assertTrue(run.idleUntil { prefs(run).getString("fire_token_not", null) == "fcm-device-1" })
            val guest = run.stored("firebase_tokens").single()
            assertEquals("fcm-device-1", guest["token"].asString)
            // The guest registration has no user_id.
            assertFalse(guest.has("user_id"))

            shadowOf(home).clickMenuItem(R.id.menu_action_profile)
            val signIn = run.follow(home) as ActivitySignIn
            signIn.findViewById<EditText>(R.id.reg_username).setText("demo")
            signIn.findViewById<EditText>(R.id.reg_password).setText("demo1234")
            signIn.findViewById<View>(R.id.reg_login).performClick()
            // Sign-in gets a 4000 ms allowance to reach ActivityUser.
            assertTrue(run.follow(signIn, 4_000) is ActivityUser)
            // Sign-in updates the same single record with user_id 1 rather than adding a second
            // one.
            assertEquals(1L, run.stored("firebase_tokens").single()["user_id"].asLong)
        }
    }

    @Test
    fun anUnchangedDeviceTokenIsNotSentAgain() {
        AppRun().use { run ->
            deviceToken(run, "fcm-device-1")
            // A stored fire_token_not equal to the current token means no registration is sent, so
            // no record is stored.
            prefs(run).edit().putString("fire_token_not", "fcm-device-1").commit()
            run.start()
            run.settle(1000)
            assertTrue(run.stored("firebase_tokens").isEmpty())
        }
    }

    /** Hands [data] to the service the way FCM delivers a data message (on a worker thread). */
    private fun push(id: String, vararg data: Pair<String, String>) {
        // The service is built and created through Robolectric rather than bound by the system.
        val service = Robolectric.buildService(FCMMessagingService::class.java).create().get()
        // The nanoTime suffix keeps each message id distinct, even when a test repeats a prefix.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "$id-${System.nanoTime()}").putExtra("from", "123456789012")
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        // join makes the caller wait until handleIntent returns, so notifications are in place
        // before any assertion.
        thread { service.handleIntent(intent) }.join()
    }

    /**
     * Reads every notification posted through the app's NotificationManager.
     */
    private fun notifications(run: AppRun) = shadowOf(run.app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The one notification shown: its text and the intent a tap sends. */
    private fun shown(run: AppRun): Pair<String, Intent> {
        // single requires exactly one notification.
        val n = notifications(run).single()
        val tap = shadowOf(n.contentIntent).savedIntent
        // cancelAll empties the shade, so the next call to shown sees only the next push.
        run.app.getSystemService(NotificationManager::class.java).cancelAll()
        // "android.text" is Notification.EXTRA_TEXT, the body line.
        return n.extras.getCharSequence("android.text").toString() to tap
    }

    @Test
    fun pushMessagesBecomeNotificationsThatOpenTheirScreens() {
        // Each push kind is checked for its text and for the intent a tap sends.
        AppRun().use { run ->
            push("m1", "articleId" to "1", "articleMessage" to "Sarajevo slavio u derbiju", "articleColor" to "#1c6a08", "articleTag" to "Fudbal")
            val (newsText, newsTap) = shown(run)
            assertEquals("Sarajevo slavio u derbiju", newsText)
            assertEquals(ActivityReadNews::class.java.name, newsTap.component!!.className)
            // The tap intent is opened for real to check that the article loads.
            val read = run.open(ActivityReadNews::class.java, newsTap)
            assertTrue(run.idleUntil { "Sarajevo slavio u derbiju protiv Željezničara" in AppRun.texts(read) })

            push("m2", "articleId" to "1", "articleMessage" to "Sarajevo slavio u derbiju", "articleColor" to "#1c6a08")
            // A second push for article 1, without a tag, shows nothing.
            assertTrue(notifications(run).isEmpty())

            // articleId -1 with a liveId opens ActivityLive with that id as a string extra.
            push("m3", "articleId" to "-1", "liveId" to "1", "articleMessage" to "Počinje prijenos", "articleColor" to "#1c6a08")
            shown(run).let { (text, tap) ->
                assertEquals("Počinje prijenos", text)
                assertEquals(ActivityLive::class.java.name to "1", tap.component!!.className to tap.getStringExtra("extrasLiveId"))
            }
            push("m4", "type" to "comment", "message" to "marko je komentarisao", "comment_id" to "2", "articleId" to "1")
            shown(run).let { (text, tap) ->
                assertEquals("marko je komentarisao", text)
                assertEquals(ActivityCommentsDetails::class.java.name, tap.component!!.className)
                // A comment push carries commentid as a long and newsId as an int.
                assertEquals(2L to 1, tap.getLongExtra("commentid", 0) to tap.getIntExtra("newsId", 0))
            }
            push("m5", "type" to "comment-mention", "message" to "marko vas je spomenuo", "comment_id" to "3", "articleId" to "2")
            shown(run).let { (text, tap) ->
                assertEquals("marko vas je spomenuo", text)
                assertEquals(3L, tap.getLongExtra("commentid", 0))
            }
            push("m6", "type" to "followed-by-user", "message" to "marko vas prati", "user_username" to "marko")
            shown(run).let { (text, tap) ->
                assertEquals("marko vas prati", text)
                // A follow push opens ActivityUser for the following user's username.
                assertEquals(ActivityUser::class.java.name to "marko", tap.component!!.className to tap.getStringExtra("usernameprofile"))
            }
            push("m7", "type" to "sponsor", "url" to "https://sponsor.example", "articleMessage" to "Nova ponuda")
            shown(run).let { (text, tap) ->
                assertEquals("Nova ponuda", text)
                // A sponsor push taps through to ACTION_VIEW on its url.
                assertEquals(Intent.ACTION_VIEW to Uri.parse("https://sponsor.example"), tap.action to tap.data)
            }
            // An article push without a colour is still shown.
            push("m8", "articleId" to "5", "articleMessage" to "Vijest bez boje")
            assertEquals("Vijest bez boje", shown(run).first)
        }
    }

    @Test
    fun pushRulesGeneralNewsWhenMutedACommentWithoutIdsAndASponsorWithoutText() {
        // The two preferences mute general news only. The push tagged "Opca" is dropped, while the
        // one tagged "Tenis" is still shown.
        AppRun().use { run ->
            prefs(run).edit().putString("forcesubtopglo", "x").putBoolean("android_global-android", false).commit()
            push("m1", "articleId" to "3", "articleMessage" to "Opca vijest", "articleColor" to "#1c6a08", "articleTag" to "Opca")
            assertTrue(notifications(run).isEmpty())
            push("m1b", "articleId" to "6", "articleMessage" to "Tenis", "articleColor" to "#1c6a08", "articleTag" to "Tenis")
            assertEquals("Tenis", shown(run).first)

            // A comment push without ids opens ActivitySplash.
            push("m2", "type" to "comment", "message" to "Novi komentar")
            assertEquals(ActivitySplash::class.java.name, shown(run).second.component!!.className)

            // A sponsor push without a message shows nothing.
            push("m3", "type" to "sponsor", "url" to "https://sponsor.example")
            assertTrue(notifications(run).isEmpty())

            // articleId 0 opens ActivitySplash. The two rounds use the ids m40 and m41.
            repeat(2) {
                push("m4$it", "articleId" to "0", "articleMessage" to "Otvori aplikaciju", "articleColor" to "#1c6a08")
                assertEquals(ActivitySplash::class.java.name, shown(run).second.component!!.className)
            }
        }
    }
}
