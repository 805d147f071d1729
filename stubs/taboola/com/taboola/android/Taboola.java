// Stand-in for the Taboola SDK (not served): keeps the publisher info and hands out classic pages.
package com.taboola.android;

public final class Taboola {
    private static TBLPublisherInfo sPublisherInfo;

    private Taboola() {
    }

    public static void init(TBLPublisherInfo publisherInfo) {
        sPublisherInfo = publisherInfo;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageUrl, pageType);
    }
}
