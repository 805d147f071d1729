// Stand-in for the Taboola SDK (not served): a page that builds empty classic units.
package com.taboola.android;

import android.content.Context;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicPage {
    private final String mPageUrl;
    private final String mPageType;

    TBLClassicPage(String pageUrl, String pageType) {
        mPageUrl = pageUrl;
        mPageType = pageType;
    }

    public TBLClassicUnit build(Context context, String placementName, String mode, int placementType,
                                TBLClassicListener listener) {
        return new TBLClassicUnit(context, listener);
    }
}
