// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
    private DTBAdUtil() {}

    /** Carries no bid targeting: returns a plain Ad Manager request builder. */
    public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        return new AdManagerAdRequest.Builder();
    }
}
