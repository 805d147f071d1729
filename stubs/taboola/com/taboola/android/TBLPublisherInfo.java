// Stand-in for the Taboola SDK (not served): holds the publisher name given to Taboola.init.
package com.taboola.android;

public class TBLPublisherInfo {
    private final String mPublisherName;

    public TBLPublisherInfo(String publisherName) {
        mPublisherName = publisherName;
    }
}
