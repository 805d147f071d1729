// Stand-in for the Prebid Mobile SDK (not served): no prebid server; every demand fetch reports no bids.
package org.prebid.mobile;

import android.content.Context;
import android.util.Log;

public final class PrebidMobile {
    private static final String TAG = "PrebidMobile";

    private PrebidMobile() {}

    public static void setPrebidServerHost(Host host) { Log.d(TAG, "server host " + (host == null ? null : host.getHostUrl())); }

    public static void setPrebidServerAccountId(String accountId) { Log.d(TAG, "account id " + accountId); }

    public static void setApplicationContext(Context context) {}
}
