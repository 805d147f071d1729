// Stand-in for the Google User Messaging Platform SDK (not served): consent kept in SharedPreferences; the form is a plain AlertDialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

/** Shows a two-button AlertDialog; either answer sets the status to OBTAINED, then the listener runs. */
public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final Context context;

    ConsentForm(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy and cookies")
                .setMessage("This app and its partners would like your consent to use your data for personalised ads and analytics.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(false, listener))
                .show();
    }

    private void answer(boolean consented, OnConsentFormDismissedListener listener) {
        Log.i("ConsentForm", "consent answered: " + (consented ? "consent" : "do not consent"));
        new ConsentInformation(context).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        if (listener != null) listener.onConsentFormDismissed(null);
    }
}
