/*
 * Shows the app version and two settings: a switch for the magazine option kept in shared
 * preferences, and an entry that asks for GDPR consent again. The version text comes from the
 * package manager. The switch reads the preference once and writes it on every toggle.
 */
package sport.sport.ba.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import sport.sport.ba.R;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.service.ads.GDPRConsentService;
import sport.sport.ba.service.utils.PrefUtils;
import sport.sport.ba.ui.ActivityBase;

public class ActivitySettings extends ActivityBase {

    @Override
    protected void onStart() {
        super.onStart();
        DotmetricsTrackers.tagEvent("Podešavanja", session);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = DotmetricsTrackers.create(this);

        // The app's own package should be found; if not, the version text is left as the layout
        // sets it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.textAppInfo)).setText(getString(R.string.app_version_name, versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }

        Switch s = findViewById(R.id.switch_magazin);
        // The stored flag is the inverse of the switch: checked means "magazinenable" is false, so
        // turning the switch on saves false and turning it off saves true.
        s.setChecked(!PrefUtils.getBooleanSP(ActivitySettings.this, "magazinenable"));

        s.setOnCheckedChangeListener((v, value) -> PrefUtils.saveBooleanSP(ActivitySettings.this, "magazinenable", !value));

        GDPRConsentService gdpr = new GDPRConsentService(this, true, null);

        // The consent entry is shown only when the service reports consent as already obtained;
        // tapping it asks again through the same service instance.
        findViewById(R.id.gdpr_consent).setVisibility(gdpr.isObtained() ? View.VISIBLE : View.GONE);
        findViewById(R.id.gdpr_consent).setOnClickListener(v -> gdpr.requestConsent(this));
    }
}
