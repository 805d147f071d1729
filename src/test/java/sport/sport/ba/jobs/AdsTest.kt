/*
 * Robolectric tests that run the app through AppRun, each inside use so the run is closed
 * afterwards. Most tests first seed consent records with consentGiven, then start home, wait with
 * idleUntil and check what was logged under each library's tag, what the view tree shows and what
 * PrefUtils stored. The recursive helpers walk the view tree to reach ad views, recyclers and
 * inputs that have no fixed id.
 */
package sport.sport.ba.jobs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import sport.sport.ba.AppRun
import sport.sport.ba.AppRun.Companion.find
import sport.sport.ba.R
import sport.sport.ba.service.adapters.AdapterHeadLine
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.ui.home.ActivityHome
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Without fill, the sticky container is expected to become GONE and the central slot to end at
     * size 0x0 and height 0, while the logs still show the Amazon, Prebid and Ad Manager requests
     * for each slot.
     */
    @Test
    fun homeBannersAndInterstitialGoThroughApsAndPrebidAndFoldAwayWithoutFill() {
        AppRun().use { run ->
            consentGiven(run)
            val home = run.start()
            val sticky = home.findViewById<ViewGroup>(R.id.container_ads_home_bottom)
            val feed = recyclers(home.window.decorView).first { it.adapter is AdapterHeadLine }
            // Waiting for more than three items means position 3 exists before scrollToPosition(3)
            // is called.
            assertTrue(run.idleUntil { feed.adapter!!.itemCount > 3 })
            feed.scrollToPosition(3)
            // This is a lambda rather than a value, so each call searches the recycler's current
            // children again after rebinding.
            val central = { adViews(feed).firstOrNull { it.adUnitId == "/NETWORK_CODE/ANDROID_CENTRAL_1" } }
            assertTrue(run.idleUntil { sticky.visibility == View.GONE && central()?.adSizes?.contentToString() == "[0x0]" })

            // The container is GONE, yet its first child is still read here to check the banner's
            // unit and size list.
            val banner = sticky.getChildAt(0) as AdManagerAdView
            assertEquals("/NETWORK_CODE/ANDROID_STICKY_BOTTOM", banner.adUnitId)
            assertEquals("[320x100, 320x50, 300x50]", banner.adSizes.contentToString())
            assertTrue(logs("DTBAdRequest").any { "[320x50/AMAZON_SLOT_ID_W320_H50, 300x50/AMAZON_SLOT_ID_W300_H50]" in it })
            assertTrue(logs("PrebidMobile").any { "fetchDemand PREBID_CONFIG_ID_STICKY_BOTTOM" in it })
            assertTrue(logs("AdManagerAdView").any { "loadAd /NETWORK_CODE/ANDROID_STICKY_BOTTOM" in it })

            assertEquals(0, central()!!.layoutParams.height)
            assertTrue(logs("DTBAdRequest").any { it.contains("[300x250/AMAZON_SLOT_ID_W300_H250]") })
            assertTrue(logs("PrebidMobile").any { "fetchDemand PREBID_CONFIG_ID_CENTRAL_1" in it })

            assertTrue(logs("DTBAdRequest").any { "[320x480/AMAZON_SLOT_ID_W320_H480, interstitial/0x0/YOUR_AMAZON_INTERSTITIAL_SLOT_UUID]" in it })
            assertTrue(logs("PrebidMobile").any { "fetchDemand PREBID_CONFIG_ID_TAKEOVER" in it })
            assertTrue(logs("AdManagerInterstitialAd").any { "load /NETWORK_CODE/SS_ANDROID_NASLOVNICA_TAKEOVER" in it })
            // A null date means the interstitial was never recorded as shown.
            assertNull(PrefUtils.getObjectFromGson(run.app, "dateintersittialshow", Date::class.java))
        }
    }

    @Test
    fun homeInterstitialShowsAtMostOnceInTwoHours() {
        AppRun().use { run ->
            consentGiven(run)
            AdManagerInterstitialAd.lastCallback = null
            val home = run.start()
            var shownOn: Activity? = null
            // Feeding onAdLoaded an ad whose show only records its activity proves that home shows
            // the loaded ad and then saves the show time.
            AdManagerInterstitialAd.lastCallback!!.onAdLoaded(object : InterstitialAd() {
                override fun show(activity: Activity) { shownOn = activity }
            })
            assertSame(home, shownOn)
            val saved = PrefUtils.getObjectFromGson(run.app, "dateintersittialshow", Date::class.java) as Date
            assertTrue(System.currentTimeMillis() - saved.time < 60_000)

            AdManagerInterstitialAd.lastCallback = null
            // Reopening home inside the two-hour window is expected to request no interstitial at
            // all.
            run.open(ActivityHome::class.java)
            run.settle()
            assertNull(AdManagerInterstitialAd.lastCallback)

            // Backdating the show by 2 × 3,600,000 + 60,000 = 7,260,000 ms puts it just past two
            // hours, so the next open must load again.
            PrefUtils.saveObjectToGson(run.app, Date(System.currentTimeMillis() - 2 * HOUR - 60_000), "dateintersittialshow")
            run.open(ActivityHome::class.java)
            assertTrue(run.idleUntil { AdManagerInterstitialAd.lastCallback != null })
        }
    }

    @Test
    fun consentAnswerIsStoredAndHomeReloadsItsAdsAndLiveFeed() {
        AppRun().use { run ->
            val home = run.start()
            val form = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            assertTrue(AppRun.texts(form).contains("Privacy and cookies"))
            assertTrue(logs("AdManagerAdView").none { "ANDROID_STICKY_BOTTOM" in it })
            assertTrue(run.idleUntil { "Premijer liga BiH uživo" in AppRun.texts(home) }) // the first load is done
            // The match is added only after the first load has finished, so it can appear only if
            // home reloads its live feed after consent.
            addLiveMatch(run, "FK Velež", "FK Tuzla City")

            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // A consent status of "3" is the value consentGiven also writes for consent that was
            // given.
            assertTrue(run.idleUntil { PrefUtils.getStringSP(run.app, "gdpr_consent_status_2") == "3" })
            val shown = PrefUtils.getObjectFromGson(run.app, "date_gdpr_consent_status_show_2", Date::class.java) as Date
            assertTrue(System.currentTimeMillis() - shown.time < 60_000)
            assertTrue(run.idleUntil { AppRun.texts(home).contains("FK Velež") })
            assertTrue(logs("AdManagerAdView").any { "loadAd /NETWORK_CODE/ANDROID_STICKY_BOTTOM" in it })
        }
    }

    @Test
    fun consentFormComesBackOnlyAfterThirtyDays() {
        AppRun().use { run ->
            consentGiven(run, daysAgo = 29)
            run.start()
            assertNull(ShadowDialog.getLatestDialog())

            consentGiven(run, daysAgo = 31)
            run.open(ActivityHome::class.java)
            assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertTrue(AppRun.texts(ShadowDialog.getLatestDialog()).contains("Privacy and cookies"))
        }
    }

    @Test
    fun screensEventsAndActivityStartsAreTracked() {
        AppRun().use { run ->
            consentGiven(run)
            val home = run.start()
            assertTrue(logs("GoogleAnalytics").any { it.endsWith("screen=Naslovnica {type=screenview}") })
            assertTrue(logs("Dotmetrics").contains("event: Naslovica - Android"))

            assertTrue(run.idleUntil { find(home.window.decorView, "Sarajevo slavio u derbiju protiv Željezničara") != null })
            var row: View? = find(home.window.decorView, "Sarajevo slavio u derbiju protiv Željezničara")
            // The title text view may have no click listener, so the loop climbs parents until it
            // finds one. The !! below fails the test if no ancestor is clickable.
            while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
            row!!.performClick()
            run.follow(home)
            assertTrue(logs("Dotmetrics").contains("event: Detalji novosti - Android"))

            shadowOf(home).clickMenuItem(R.id.menu_action_search)
            run.settle()
            // single fails unless the search box contains exactly one EditText.
            val input = edits(home.findViewById(R.id.searchbox)).single()
            input.setText("derbi")
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertTrue(run.idleUntil { logs("GoogleAnalytics").any { it.endsWith("{type=event, category=Pretraga, action=Tekst, label=derbi}") } })
        }
    }

    // ---------------------------------------------------------------- helpers

    private companion object {
        /**
         * Milliseconds. DAY is 86,400,000, and it is a Long, so daysAgo * DAY does not overflow
         * for 31 days (2,678,400,000).
         */
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR
    }

    /** The consent the user gave [daysAgo] days ago: the UMP stand-in's status and the app's own record. */
    private fun consentGiven(run: AppRun, daysAgo: Int = 0) {
        // commit writes synchronously, so the value is in place before the next run.start or
        // run.open.
        run.app.getSharedPreferences("standin_ump", Context.MODE_PRIVATE).edit().putInt("consent_status", 3).commit()
        PrefUtils.saveStringSP(run.app, "gdpr_consent_status_2", "3")
        PrefUtils.saveObjectToGson(run.app, Date(System.currentTimeMillis() - daysAgo * DAY), "date_gdpr_consent_status_show_2")
    }

    /**
     * Only the message texts are kept, in the order they were logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * AdManagerAdView is itself a ViewGroup, so the first branch must come first. A matched ad
     * view is returned without searching its children.
     */
    private fun adViews(v: View): List<AdManagerAdView> = when (v) {
        is AdManagerAdView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { adViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The search is depth-first, and a RecyclerView is not searched for nested recyclers.
     */
    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Nested EditTexts are not collected, because a match stops the descent.
     */
    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A match that starts in the first live cast after home has loaded (the server's test route). */
    private fun addLiveMatch(run: AppRun, home: String, away: String) {
        // The start time is ten minutes (600,000 ms) in the past, in the default time zone.
        // Locale.ROOT keeps the digits ASCII.
        val started = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date(System.currentTimeMillis() - 600_000))
        // The test route is reached by replacing the "/api/v2/" segment of the server's base URL
        // with "/_stub/live_matches".
        val c = URL(run.server.baseUrl.replace("/api/v2/", "/_stub/live_matches")).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use {
            it.write("""{"id": "13", "live_id": "1", "team_home": "$home", "team_away": "$away", "datetime": "$started", "result": "2:2", "status": "1"}""".toByteArray())
        }
        // Reading responseCode sends the request and waits for the reply, so the match is stored
        // before the test goes on.
        assertEquals(200, c.responseCode)
    }
}
