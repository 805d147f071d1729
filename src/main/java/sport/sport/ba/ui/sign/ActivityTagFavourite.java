/*
 * Hosts either the tags screen or the favourites screen, chosen by the "istag" intent extra. It
 * logs a "Tag" event to the tracking session each time the activity starts.
 */
package sport.sport.ba.ui.sign;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import sport.sport.ba.R;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.ui.ActivityBase;

public class ActivityTagFavourite extends ActivityBase {

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the session created there is already set here.
        DotmetricsTrackers.tagEvent("Tag", session);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean tag = getIntent().getBooleanExtra("istag", false);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // When istag is false, the favourites fragment receives the "isfromfavourite" extra, which
        // defaults to false if it is absent.
        ft.replace(R.id.profileTagContainer, tag ? new FragmentTags() : FragmentFavourite.newInstance(getIntent().getBooleanExtra("isfromfavourite", false)));
        ft.addToBackStack(null);
        ft.commit();
        session = DotmetricsTrackers.create(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes outright instead of popping the back stack entry added in onCreate.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_tag;
    }
}
