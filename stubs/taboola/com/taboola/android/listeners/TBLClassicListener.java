// Stand-in for the Taboola SDK (not served): listener with no-op callbacks; item clicks are left to the SDK.
package com.taboola.android.listeners;

public abstract class TBLClassicListener implements TBLOnClickListenerCustomData {

    public void onAdReceiveSuccess() {
    }

    /** Returning true lets the SDK open the clicked item itself. */
    @Override
    public boolean onItemClick(TBClickData clickData) {
        return true;
    }
}
