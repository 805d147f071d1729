// Stand-in for the Dotmetrics analytics SDK (not served): events are written to android.util.Log, nothing is uploaded.
package dotmetrics.analytics;

import android.app.Application;
import android.util.Log;

public final class Dotmetrics {
    static final String TAG = "Dotmetrics";

    private Dotmetrics() {}

    public static void init(Application application) { Log.d(TAG, "init"); }
}
