/*
 * Chooses between the sign-in form and the profile screen by whether a stored token exists, then
 * swaps the chosen fragment into its container. Only the profile is added under TAG_PROFILE, which
 * ActivitySignIn uses to find it on back press. The two validation helpers set an error message on
 * the field and return true when the input fails the check.
 */
package sport.sport.ba.ui.sign;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import sport.sport.ba.R;
import sport.sport.ba.service.utils.PrefUtils;
import sport.sport.ba.ui.FragmentBase;

public class FragmentSign extends FragmentBase {

    public static final String TAG = "FragmentSign";
    public static final String TAG_PROFILE = "fragmentprofile";

    @Override
    protected void initView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        // No stored token means the user still has to sign in
        boolean isSignIn = PrefUtils.getStringSP(getContext(), "token") == null;
        inflateFragment(isSignIn ? new FragmentSignIn() : new FragmentProfile(), !isSignIn);
    }

    /**
     * The tag flag decides whether the fragment can later be found by TAG_PROFILE. Each call also
     * adds a back stack entry.
     */
    protected void inflateFragment(Fragment mFragment, boolean tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (tag)
            ft.replace(R.id.profile_container, mFragment, TAG_PROFILE);
        else
            ft.replace(R.id.profile_container, mFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Returns true for blank text and shows the required error. Non-empty text returns false and
     * leaves the field's error unchanged.
     */
    protected boolean isEmpty(final EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            editText.setError(getString(R.string.required));
            return true;
        } else
            return false;
    }

    /**
     * Returns true when the text does not match the platform email pattern, so a caller treats
     * true as invalid input.
     */
    protected boolean isValidEmail(final EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches()) {
            editText.setError(getString(R.string.valid_email));
            return true;
        } else
            return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user;
    }
}
