// Stand-in for the Google Mobile Ads SDK (not served): no ad network; loads report no fill.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    protected AdManagerAdRequest() {}

    public static class Builder extends AdRequest.Builder {
        public Builder() {}

        @Override
        public AdManagerAdRequest build() { return new AdManagerAdRequest(); }
    }
}
