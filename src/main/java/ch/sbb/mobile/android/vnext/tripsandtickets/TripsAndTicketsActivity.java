/*
 * Shows the trips-and-tickets screen by putting a TripsAndTicketsFragment into the
 * activity_tripsandtickets layout.
 */
package ch.sbb.mobile.android.vnext.tripsandtickets;

import android.os.Bundle;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.tripsandtickets.ui.TripsAndTicketsFragment;

public class TripsAndTicketsActivity extends SbbBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tripsandtickets);

        // On recreation the fragment manager has already restored the earlier fragment; adding a
        // new one here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        replaceFragment(TripsAndTicketsFragment.newInstance(), TripsAndTicketsFragment.TAG, false);
    }

}
