// Stand-in for the Amazon Publisher Services SDK (not served): no bidding; every bid request fails with no fill.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Settings are only logged: there is no bidding to apply them to. */
public final class AdRegistration {
    private static final String TAG = "AdRegistration";

    private AdRegistration() {}

    public static AdRegistration getInstance(String appKey, Context context) {
        Log.d(TAG, "app key " + appKey);
        return new AdRegistration();
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { Log.d(TAG, "ad network " + info); }

    public static void setMRAIDSupportedVersions(String[] versions) { Log.d(TAG, "MRAID versions " + Arrays.toString(versions)); }

    public static void setMRAIDPolicy(MRAIDPolicy policy) { Log.d(TAG, "MRAID policy " + policy); }

    public static void useGeoLocation(boolean enabled) { Log.d(TAG, "geolocation " + enabled); }
}
