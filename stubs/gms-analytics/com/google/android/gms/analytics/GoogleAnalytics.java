// Stand-in for the Google Analytics SDK (not served): hits are written to android.util.Log, nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";

    private GoogleAnalytics() {}

    public static GoogleAnalytics getInstance(Context context) { return new GoogleAnalytics(); }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }

    /** Tracker configured from an XML resource; the resource is not read. */
    public Tracker newTracker(int configResId) { return new Tracker("res:" + configResId); }

    /** Hits are logged when sent, so nothing is queued. */
    public void dispatchLocalHits() { Log.d(TAG, "dispatchLocalHits: nothing queued"); }
}
