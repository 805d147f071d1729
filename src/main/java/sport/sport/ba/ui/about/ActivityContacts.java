/*
 * Shows a contact screen whose five buttons each hand off to another app through AppUtils helpers:
 * an email composer for the publisher or marketing address, a dialer for their phone numbers, or a
 * location search for the address. The activity is its own click listener for all five buttons. A
 * tracking session is created in onCreate and tagged each time the screen starts.
 */
package sport.sport.ba.ui.about;

import android.os.Bundle;
import android.view.View;

import sport.sport.ba.R;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.service.utils.AppUtils;
import sport.sport.ba.ui.ActivityBase;

public class ActivityContacts extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the session assigned there exists when this tag is sent;
        // it is sent again on every return to the foreground.
        DotmetricsTrackers.tagEvent("Kontakti", session);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.buttonAddress).setOnClickListener(this);
        findViewById(R.id.buttonPublisherPhone).setOnClickListener(this);
        findViewById(R.id.buttonPublisherEmail).setOnClickListener(this);
        findViewById(R.id.buttonMarketingPhone).setOnClickListener(this);
        findViewById(R.id.buttonMarketingEmail).setOnClickListener(this);

        session = DotmetricsTrackers.create(this);
    }

    @Override
    public void onClick(View v) {
        // Both email cases pass the same app-name string as the second argument and differ only in
        // the address; a view id outside these five cases is ignored.
        switch (v.getId()) {
            case R.id.buttonPublisherEmail:
                AppUtils.startEmailIntent(this, getString(R.string.contacts__publisher_email), getString(R.string.contacts__app_name));
                break;
            case R.id.buttonPublisherPhone:
                AppUtils.startDialIntent(this, getString(R.string.contacts__publisher_phone));
                break;
            case R.id.buttonMarketingEmail:
                AppUtils.startEmailIntent(this, getString(R.string.contacts__marketing_email), getString(R.string.contacts__app_name));
                break;
            case R.id.buttonMarketingPhone:
                AppUtils.startDialIntent(this, getString(R.string.contacts__marketing_phone));
                break;
            case R.id.buttonAddress:
                AppUtils.findLocationIntent(this, getString(R.string.contacts__find_address_value));
                break;
        }
    }

}
