/*
 * Application subclass that runs once per process to set up multidex, analytics trackers and the
 * ad and content SDKs, and then acts as a process-wide access point for category lookup and
 * analytics hits. onCreate publishes the instance in the companion and fills SCREEN_SIZE from the
 * default display, so code that reads either one must run after application start. The tracker
 * helpers go through AnalyticsTrackers, which onCreate initializes before any of them can be
 * called. Categories sit in a mutable companion list that this class only reads and searches by
 * id.
 */
package sport.sport.ba

import android.app.Application
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.multidex.MultiDex
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.MRAIDPolicy
import com.facebook.FacebookSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.taboola.android.TBLPublisherInfo
import com.taboola.android.Taboola
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import sport.sport.ba.model.data.CategoryItem
import sport.sport.ba.service.AnalyticsTrackers
import sport.sport.ba.service.DotmetricsTrackers

class ApplicationConfig : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded when the SDK setup below runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        FacebookSdk.sdkInitialize(this)

        // Published before the SDK setup, so code that reads ApplicationConfig.instance during
        // that setup already sees a non-null value.
        instance = this

        val windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getSize writes into the shared Point in place; SCREEN_SIZE stays at (0,0) until this
        // line has run.
        windowManager.defaultDisplay.getSize(SCREEN_SIZE)

        AnalyticsTrackers.initialize(this)
        // The result is not kept; the APP tracker is fetched once right after initialization.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)

        DotmetricsTrackers.initialise(this)

        // The completion callback is empty, so nothing here waits for or reacts to the end of ads
        // initialization.
        MobileAds.initialize(this) {}

        // Replace with the APS app id
        AdRegistration.getInstance("YOUR_APS_APP_ID", this)

        // APS is mediated through Google Ad Manager
        AdRegistration.setAdNetworkInfo(com.amazon.device.ads.DTBAdNetworkInfo(DTBAdNetwork.GOOGLE_AD_MANAGER))

        // advises APS of which MRAID versions are supported
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))

        // custom MRAID policy
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

        // let APS use geolocation data
        AdRegistration.useGeoLocation(true)

        // for Prebid
        PrebidMobile.setPrebidServerHost(Host.CUSTOM.apply { hostUrl = getString(R.string.prebid_server_url)})
        // The Prebid server URL and account id come from string resources.
        PrebidMobile.setPrebidServerAccountId(getString(R.string.prebid_server_account_id))
        PrebidMobile.setApplicationContext(this.applicationContext)

        // init Taboola
        Taboola.init(TBLPublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"))
    }

    /**
     * An id of 0 and an unknown id both yield a new fallback item with id 0; with duplicate ids
     * the first match wins. For example, with categories of ids 3 and 5, getCategory(5) returns
     * the second entry and getCategory(7) returns the fallback.
     */
    fun getCategory(categoryId: Int): CategoryItem {
        if (categoryId == 0)
            return CategoryItem(0, "Headlines.example", "#212121")

        categories.forEach {
            if (it.id == categoryId)
                return it
        }
        return CategoryItem(0, "Headlines.example", "#212121")
    }

    /**
     * Locks on this ApplicationConfig instance, so concurrent tracker lookups through this method
     * are serialized.
     */
    @Synchronized
    fun getGoogleAnalyticsTracker(): Tracker {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    fun trackScreenView(screenName: String?) {
        // The tracker is fetched before the null check, so the lookup happens even when no hit is
        // sent.
        val t = getGoogleAnalyticsTracker()

        // Set screen name.
        if (screenName == null)
            return

        t.apply {
            setScreenName(screenName)
            send(HitBuilders.ScreenViewBuilder().build())
        }

        // Pushes queued hits out now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits()
    }

    fun trackEvent(category: String?, action: String?, label: String?) {
        val t = getGoogleAnalyticsTracker()

        // The event is sent only when category, action and label are all non-null; otherwise it is
        // dropped without notice.
        if (category != null && action != null && label != null) {
            t.send(HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build())
        }
    }

    companion object {
        /**
         * Until this is reassigned, the list is empty and getCategory returns the fallback item
         * for every id.
         */
        var categories: List<CategoryItem> = ArrayList()
        /**
         * The reference is val, but the Point's x and y are overwritten in onCreate.
         */
        val SCREEN_SIZE = Point()

        /**
         * Only the getter is synchronized, on the companion object; the assignment in onCreate is
         * a plain write.
         */
        @get:Synchronized
        var instance: ApplicationConfig? = null
    }
}
