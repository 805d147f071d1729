// Stand-in for the Dotmetrics analytics SDK (not served): events are written to android.util.Log, nothing is uploaded.
package dotmetrics.analytics;

import android.content.Context;
import android.util.Log;

public class DotmetricsSession {
    public DotmetricsSession(Context context) {}

    public void tagEvent(String eventName) { Log.i(Dotmetrics.TAG, "event: " + eventName); }

    public void upload() { Log.d(Dotmetrics.TAG, "upload: nothing to send"); }
}
