/*
 * Chooses which defect-reporting fragment to show on first creation. With no stored user data it
 * shows the form fragment built with false. For a logged-in user it shows the form built with true
 * while the first-use flag is true or missing, and the info fragment otherwise.
 */
package ch.sbb.mobile.android.vnext.moduledefektmelden;

import android.content.SharedPreferences;
import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.user.account.storage.CredentialStore;

/**
 * Activity used for displaying defect reporting form.
 */
public class DefektMeldenActivity extends SbbBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defekt_melden);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        if (CredentialStore.getInstance(this).getUserData() == null) {
            // User NOT logged in
            replaceFragment(DefektMeldenFormFragment.newInstance(false), DefektMeldenFormFragment.TAG, false);
        } else {
            // User is logged in
            final SharedPreferences sharedPreferences = getSharedPreferences("ch.sbb.mobile.android.vnext.user.Defekt.Melden.PREFERENCES", MODE_PRIVATE);
            // The flag defaults to true when absent, so a logged-in user with no stored preference
            // gets the form. This class only reads the flag.
            boolean userFirstAccess = sharedPreferences.getBoolean("ch.sbb.mobile.android.vnext.user.Defekt.Melden.FIRST_USE", true);
            if (userFirstAccess) {
                replaceFragment(DefektMeldenFormFragment.newInstance(true), DefektMeldenFormFragment.TAG, false);
            } else {
                replaceFragment(DefektMeldenInfoFragment.newInstance(), DefektMeldenInfoFragment.TAG, false);
            }
        }
    }
}
