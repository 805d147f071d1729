/*
 * Shows the live scores of one live cast, or of a single match within it, in a swipe-to-refresh
 * list and polls for updates every 30 seconds while resumed. The first request fetches the full
 * cast. Each response stores its last event id, and later requests pass that id so only newer
 * events come back. Polling runs through a Handler and one Runnable: every load posts the next
 * run, and onRefresh and onPause remove the pending one first. Selecting a match opens this same
 * screen for that match alone, and when opened from a notification, back leads to the home screen.
 */
package sport.sport.ba.ui.features

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.data.LiveCast
import sport.sport.ba.model.data.LiveMatch
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.adapters.AdapterRecyclerLive
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.home.ActivityHome

class ActivityLive : ActivityBase(), SwipeRefreshLayout.OnRefreshListener,
    AdapterRecyclerLive.AdapterRecyclerLiveListener {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var layoutLoadingFailed: View? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stays null until a response arrives; while null, getLiveScores requests the full cast
     * instead of the incremental one.
     */
    private var lastEventId: String? = null
    private var isFromNotification = false
    private var adapter: AdapterRecyclerLive? = null
    private val handlerRefreshScores = Handler()
    override val layoutResId: Int = R.layout.activity_recycler

    companion object {
        /**
         * 30000 ms, so a load at 0 s queues the next one at 30 s.
         */
        private val REFRESH_PERIOD = 30000L
    }

    /**
     * Goes through onRefresh so that any queued run is cleared before the next one is posted.
     */
    private val updateTimeTask = Runnable {
        onRefresh()
    }

    override fun onStart() {
        super.onStart()
        DotmetricsTrackers.tagEvent("Live", session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewCompat.setElevation(toolbar!!, resources.getDimensionPixelSize(R.dimen.toolbar_elevation).toFloat())
        supportActionBar!!.title = intent.getStringExtra("extrasTitle")
        getNotificationExtra()
        layoutLoadingFailed = findViewById(R.id.layoutLoadingFailed)
        findViewById<View>(R.id.buttonReturnToTop).visibility = View.GONE
        progressBar = findViewById(R.id.progressBar)
        swipeRefreshLayout = findViewById(R.id.swipeRefresh)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        adapter = AdapterRecyclerLive(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Set here so onStart, which runs after onCreate, has a session to tag.
        session = DotmetricsTrackers.create(this)
        ApplicationConfig.instance?.trackScreenView("Live")
    }

    private fun getNotificationExtra() {
        // A Boolean extra is used as is, and a String extra is parsed so that only "true" in any
        // letter case gives true. No extras, a missing key or any other type gives false.
        isFromNotification = if (intent.extras != null) if (intent.extras!!.containsKey("notification")) if (intent.extras!!["notification"] is Boolean) intent.extras!!["notification"] as Boolean else if (intent.extras!!["notification"] is String) java.lang.Boolean.valueOf(intent.extras!!["notification"] as String?) else false else false else false
    }

    override fun onBackPressed() {
        if (isFromNotification) {
            val intent = Intent(this, ActivityHome::class.java)
            // Brings an existing home screen forward instead of stacking another, and finish then
            // drops this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            finish()
        } else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new polling cycle; onPause already removed the old callback, so
        // only one stays queued.
        getLiveScores()
    }

    override fun onPause() {
        super.onPause()
        handlerRefreshScores.removeCallbacks(updateTimeTask)
    }

    override fun onRefresh() {
        // Without this, a manual swipe before the timer fires would leave two runs queued, because
        // getLiveScores posts again.
        handlerRefreshScores.removeCallbacks(updateTimeTask)
        getLiveScores()
    }

    /**
     * A null response changes nothing: the spinners stay and lastEventId is kept, so the next poll
     * repeats the same request.
     */
    private fun onLiveCastGet(liveCast: LiveCast?) = if (liveCast == null) Unit else {
        lastEventId = liveCast.lastEventId
        progressBar!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
        adapter!!.setLiveCast(liveCast)
    }

    // Loads the whole cast first, afterwards only the events after the last received one, then schedules the next refresh
    private fun getLiveScores() {
        if (lastEventId == null) {
            // Only the multi-match full load passes progressBar to makeRequest. The single-match
            // request sends null as the last event id to get the whole match.
            if (intent.hasExtra("extrasLiveMatchId")) makeRequest(service?.getLiveSingleMatch(intent.getStringExtra("extrasLiveId"), "camelcase", intent.getStringExtra("extrasLiveMatchId"), null)) { onLiveCastGet(it) } else makeRequest(service?.getLiveMatches(intent.getStringExtra("extrasLiveId"), "camelcase", 0), progressBar) {
                onLiveCastGet(it)
            }
        } else if (intent.hasExtra("extrasLiveMatchId")) makeRequest(service?.getLiveSingleMatch(intent.getStringExtra("extrasLiveId"), "camelcase", intent.getStringExtra("extrasLiveMatchId"), lastEventId)) { onLiveCastGet(it) } else makeRequest(service?.getLiveMatchesLastEvent(intent.getStringExtra("extrasLiveId"), lastEventId!!, "camelcase")) { onLiveCastGet(it) }
        // Posted as soon as the request is made, not when the response arrives, so the next run
        // comes 30 s after this call whatever the response time.
        handlerRefreshScores.postDelayed(updateTimeTask, REFRESH_PERIOD)
    }

    override fun onLiveMatchSelected(itemLiveMatch: LiveMatch) {
        // The new screen has extrasLiveMatchId set, so it takes the single-match branches. Its
        // title is built as "home - away", e.g. "A - B".
        val intent = Intent(this, ActivityLive::class.java)
        intent.putExtra("extrasLiveId", itemLiveMatch.liveId)
        intent.putExtra("extrasLiveMatchId", itemLiveMatch.id)
        intent.putExtra("extrasTitle", "${itemLiveMatch.teamHome} - ${itemLiveMatch.teamAway}")
        startActivity(intent)
    }
}
