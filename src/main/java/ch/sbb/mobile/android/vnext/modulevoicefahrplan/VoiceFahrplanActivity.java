/*
 * Hosts the voice timetable fragment and records an analytics event each time the activity
 * resumes. The fragment is added only on first creation, because a recreated activity keeps the
 * restored one.
 */
package ch.sbb.mobile.android.vnext.modulevoicefahrplan;

import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.analytics.AnalyticsEvents;

public class VoiceFahrplanActivity extends SbbBaseActivity {

    final SbbApplication2 appLocator = (SbbApplication2) ServiceLocator.getApplication();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_fahrplan);
        if (savedInstanceState != null) {
            return;
        }
        this.replaceFragment(VoiceFahrplanFragment.newInstance(false), VoiceFahrplanFragment.TAG, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen is counted again.
        appLocator.trackEvent(AnalyticsEvents.VOICE_FAHRPLAN);
    }

}
