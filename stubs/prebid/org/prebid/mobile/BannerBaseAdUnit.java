// Stand-in for the Prebid Mobile SDK (not served): no prebid server; every demand fetch reports no bids.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class BannerBaseAdUnit {
    private final String configId;
    private Parameters parameters;

    BannerBaseAdUnit(String configId) { this.configId = configId; }

    public Parameters getParameters() { return parameters; }

    public void setParameters(Parameters parameters) { this.parameters = parameters; }

    /** Leaves the ad request untouched and reports NO_BIDS on the main looper. */
    public void fetchDemand(Object adRequest, OnCompleteListener listener) {
        Log.d("PrebidMobile", "fetchDemand " + configId + ": no prebid server, reporting no bids");
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(ResultCode.NO_BIDS));
    }

    public static class Parameters {
        public Parameters() {}
    }
}
