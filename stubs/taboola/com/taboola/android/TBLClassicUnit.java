// Stand-in for the Taboola SDK (not served): an empty widget; fetchContent reports through the listener.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicUnit extends FrameLayout {
    private final TBLClassicListener mListener;

    TBLClassicUnit(Context context, TBLClassicListener listener) {
        super(context);
        mListener = listener;
    }

    /** Nothing is served: the unit stays empty and the fetch is reported as done at once. */
    public void fetchContent() {
        if (mListener != null) mListener.onAdReceiveSuccess();
    }
}
