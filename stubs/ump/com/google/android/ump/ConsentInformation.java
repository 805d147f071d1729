// Stand-in for the Google User Messaging Platform SDK (not served): consent kept in SharedPreferences; the form is a plain AlertDialog.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The status is stored in SharedPreferences: UNKNOWN until the first update, REQUIRED from then
 * until the form is answered, OBTAINED afterwards. A form is available after every update.
 */
public final class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String PREFS = "standin_ump";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;
    private boolean formAvailable;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() { return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN); }

    void setConsentStatus(int status) { prefs.edit().putInt(KEY_STATUS, status).apply(); }

    public boolean isConsentFormAvailable() { return formAvailable; }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) setConsentStatus(ConsentStatus.REQUIRED);
        formAvailable = true;
        if (onSuccess != null) new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
