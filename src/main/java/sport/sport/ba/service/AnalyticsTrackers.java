/*
 * Lazily creates and caches Google Analytics trackers, one per Target, behind a process-wide
 * singleton. The constructor keeps the application context, so the singleton holds no activity.
 * get builds a tracker from the ga_tracking_id string on the first request for a target and
 * returns the cached one afterwards. Every entry point is synchronized.
 */
package sport.sport.ba.service;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import sport.sport.ba.R;

/**
 * Holds one Google Analytics tracker per target; initialize must be called once before getInstance.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Later calls are ignored, so the context from the first call is the one kept.
        if (instance == null) {
            instance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            // Each target's tracker is built from the same tracking-id string resource.
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_tracking_id));
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
