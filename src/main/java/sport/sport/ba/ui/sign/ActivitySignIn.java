/*
 * Hosts the sign-in screen. On creation it places a FragmentSign in the container and opens a
 * tracking session. On back press it either has the profile fragment show its update dialog or
 * closes the activity.
 */
package sport.sport.ba.ui.sign;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import sport.sport.ba.R;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.ui.ActivityBase;

public class ActivitySignIn extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.profileTagContainer, new FragmentSign());
        ft.addToBackStack(null);
        ft.commit();
        session = DotmetricsTrackers.create(this);
    }

    @Override
    public void onBackPressed() {
        // Finds the profile by the tag that FragmentSign assigns. The cast relies on that tag only
        // ever holding a FragmentProfile.
        FragmentProfile fragment = (FragmentProfile) getSupportFragmentManager().findFragmentByTag(FragmentSign.TAG_PROFILE);
        if (fragment != null && fragment.isNeedUpdate())
            fragment.showDialogNeedUpdate();
        else
            finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_tag;
    }
}
