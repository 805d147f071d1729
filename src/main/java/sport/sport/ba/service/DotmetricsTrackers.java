/*
 * Static helpers around the Dotmetrics analytics SDK: initialise it once with the Application,
 * create a session per Context, tag events on that session, then close it to upload them.
 */
package sport.sport.ba.service;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import dotmetrics.analytics.Dotmetrics;
import dotmetrics.analytics.DotmetricsSession;

public final class DotmetricsTrackers {

    public static void initialise(Application app) {
        // Initialise the Dotmetrics SDK
        Dotmetrics.init(app);
    }

    public static DotmetricsSession create(Context context) {
        return new DotmetricsSession(context);
    }

    public static void close(DotmetricsSession dotmetricsSession) {
        if (dotmetricsSession != null)
            dotmetricsSession.upload();
    }

    public static void tagEvent(String eventName, DotmetricsSession dotmetricsSession) {
        try {
            // Each event name gets a " - Android" suffix. A null session or any SDK failure is
            // caught and only logged.
            dotmetricsSession.tagEvent(eventName + " - Android");
            Log.i("Dotmetrics", eventName);
        } catch (Exception e) {
            Log.e("Dotmetrics", "NOT WORKING");
        }
    }
}
