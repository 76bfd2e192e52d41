/*
 * Hosts the easter egg game screen: it sets the base layout and adds the game fragment when the
 * activity is first created.
 */
package ch.sbb.mobile.android.vnext.featureeasteregg;

import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;

import shared.mobile.android.app.core.resources.R;

public class EasterEggActivity extends SbbBaseActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final EasterEggFragment fragment = EasterEggFragment.newInstance();
            replaceFragment(fragment, EasterEggFragment.TAG, false);
        }
    }

}
