/*
 * Turns navigation requests into fragment transactions or activity starts. Targets are in-app
 * screens, the host app's launcher, the community screens, a train detail screen built by a
 * configurable factory, map directions and web pages. Most external starts first check that some
 * activity resolves the intent and otherwise do nothing. Several of them catch exceptions so that
 * a missing handler does not reach the caller. The configuration given to the constructor is
 * consulted only when train details are requested.
 */
package com.cyletec.ui.sbb.cockpit.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;

import com.cyletec.ui.R;
import com.cyletec.ui.common.utility.TrainJourneyIntentFactory;
import com.cyletec.ui.sbb.cockpit.community.CommunityDetailActivity;
import com.cyletec.ui.sbb.cockpit.community.CommunityListActivity;
import com.cyletec.ui.sbb.cockpit.highlights.view.HighlightsFragment;
import com.cyletec.ui.sbb.cockpit.onboarding.TermsAndConditionsActivity;
import com.cyletec.ui.sbb.cockpit.timeline.TimelineFragment;
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class used to navigate through the application.
 */
public class Navigator {

    private static final String TAG = "Navigator";
    /**
     * Of the string keys below, this class itself uses only the two fragment names in getFragment
     * and EXTRA_COMMUNITY_ID.
     */
    public static final String EXTRA_NAVIGATE_FROM = "extra_navigate_from";
    public static final String HIGHLIGHTS_FRAGMENT = "highlightsFragment";
    public static final String TIMELINE_FRAGMENT = "timelineFragment";
    public static final String INTRODUCTION_FRAGMENT = "introductionFragment";
    public static final String LOCATION_SETTING_CARD_FRAGMENT = "locationSettingCardFragment";
    public static final String ASSISTANT_DISABLED_CARD_FRAGMENT = "assistantDisabledCardFragment";
    public static final String TERM_AND_CONDITION_FRAGMENT = "termAndConditionFragment";
    public static final String LOCATION_PERMISSION_FRAGMENT = "locationPermissionFragment";

    public static final String EXTRA_PUSH_MESSAGE_PAYLOAD = "com.cyletec.ui.sbb.EXTRA_MESSAGE_PAYLOAD";
    public static final String EXTRA_PUSH_MESSAGE_ID = "com.cyletec.ui.sbb.EXTRA_MESSAGE_ID";

    public static final String EXTRA_EXTERNAL_USER_ID = "com.cyletec.ui.sbb.EXTRA_EXTERNAL_USER_ID";

    public static final String ACTION_ASSISTANT_ENABLED = "com.cyletec.ui.sbb.ASSISTANT_ENABLED";
    public static final String EXTRA_CARD_NAME = "extra_card_name";
    public static final String ACTION_JOURNEY_UPDATE = "com.cyletec.ui.sbb.JOURNEY_UPDATE";
    public static final String ACTION_VISIT_UPDATE = "com.cyletec.ui.sbb.VISIT_UPDATE";
    /**
     * Both community detail overloads start their activity with this code, so result handling can
     * match on 1.
     */
    public static final int COMMUNITY_SUBSCRIBE_REQUEST_CODE = 1;

    /**
     * Supplies the train journey intent factory, which is queried on each
     * navigateToMoreInformation call rather than cached here.
     */
    private TravelCockpitConfiguration configuration;
    public static final String EXTRA_COMMUNITY_ID = "extra_community_id";

    public Navigator(TravelCockpitConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Builds a new fragment for each call. Only HIGHLIGHTS_FRAGMENT and TIMELINE_FRAGMENT are
     * recognised, and any other name yields null.
     */
    private Fragment getFragment(String name) {
        Fragment targetFragment = null;

        if (name.equals(HIGHLIGHTS_FRAGMENT)) {
            targetFragment = new HighlightsFragment();
        }

        if (name.equals(TIMELINE_FRAGMENT)) {
            targetFragment = TimelineFragment.newInstance();
        }
        return targetFragment;
    }

    /**
     * Launches the host application's launch activity in a new task.
     */
    public void navigateToHostApp(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intentToOpenMainApp = pm.getLaunchIntentForPackage(activity.getPackageName());
        // Replaces the launcher flags with NEW_TASK and CLEAR_TASK; the package may have no launch
        // intent, in which case this line throws on null.
        intentToOpenMainApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (intentToOpenMainApp.resolveActivity(pm) != null) {
            ContextCompat.startActivity(activity, intentToOpenMainApp, null);
        }
    }

    /**
     * Replaces whatever is in containerId with the named fragment and commits. For an unrecognised
     * name the transaction is begun but never committed, so nothing changes. When back-stack
     * handling is requested, the replace is pushed without a name, so Back restores the previous
     * fragment.
     */
    public void navigateToFragment(String fragmentName, int containerId, FragmentManager fragmentManager, boolean hasToBeAddedToBackStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = this.getFragment(fragmentName);
        if (fragment != null) {
            fragmentTransaction.replace(containerId, fragment);
            if (hasToBeAddedToBackStack) {
                fragmentTransaction.addToBackStack((String) null);
            }
            fragmentTransaction.commit();
        }
    }

    public void navigateToTermsAndConditions(Activity activity) {
        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other link methods, this does not resolve the intent first. It relies on catching
     * any exception from startActivity.
     */
    public void navigateToPoweredBy(Context context) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.poweredby.example/"));
            context.startActivity(i);
        } catch (Exception ignored) {

        }

    }

    public void navigateToMapForDirections(Activity activity, double targetLatitude, double targetLongitude) {
        // The coordinates are appended with Java's default double formatting, so 46.5 and 6.63
        // give the query 46.5,6.63.
        String navigationString = "google.navigation:q=" + targetLatitude + "," + targetLongitude;
        Uri gmmIntentUri = Uri.parse(navigationString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package limits the intent to that one maps app. If it is absent,
        // resolveActivity returns null and nothing opens.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mapIntent);
        }
    }

    /**
     * Goes through openUrl, so the URL pattern check and the missing-handler catch both apply.
     */
    public void navigateToExternalBrowser(Activity activity, String strUrl) {
        openUrl(activity, strUrl);
    }

    public void navigateToCommunityDetail(Activity activity, String communityId) {
        Intent intent = newCommunityIntent(activity, communityId);
        ActivityCompat.startActivityForResult(activity, intent, COMMUNITY_SUBSCRIBE_REQUEST_CODE, null);
    }

    /**
     * Starting from the fragment sends the result to that fragment's onActivityResult and not only
     * to the activity's.
     */
    public void navigateToCommunityDetail(Fragment fragment, String communityId) {
        Intent intent = newCommunityIntent(fragment.getActivity(), communityId);
        fragment.startActivityForResult(intent, COMMUNITY_SUBSCRIBE_REQUEST_CODE, null);
    }

    /**
     * Both detail paths share this intent, which carries the community id under
     * EXTRA_COMMUNITY_ID.
     */
    private Intent newCommunityIntent(Activity activity, String communityId) {
        Intent intent = new Intent(activity, CommunityDetailActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        return intent;
    }

    public void navigateToCommunityList(Activity activity) {
        Intent intent = new Intent(activity, CommunityListActivity.class);
        ContextCompat.startActivity(activity, intent, null);
    }

    /**
     * Does nothing without a train number. A missing date defaults to today as year, month and day
     * in yyyy-MM-dd form, and Locale.UK keeps those digits and hyphens independent of the device
     * language.
     */
    public void navigateToMoreInformation(Activity activity, String trainNumber, String trainDate) {
        if (trainNumber != null) {
            if (trainDate == null) {
                final Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                trainDate = simpleDateFormat.format(date);
            }

            PackageManager pm = activity.getPackageManager();
            try {
                // The factory decides which screen shows the train. A null factory only logs, a
                // null intent returns early, and an intent no activity resolves is skipped. Any
                // exception from the factory or the start is swallowed.
                final TrainJourneyIntentFactory factory = configuration.getTrainJourneyIntentFactory();
                if (factory != null) {
                    Intent trainDetailsActivityIntent = factory.create(activity, trainNumber, trainDate);
                    if (trainDetailsActivityIntent == null) {
                        return;
                    }
                    if (trainDetailsActivityIntent.resolveActivity(pm) != null) {
                        ContextCompat.startActivity(activity, trainDetailsActivityIntent, null);
                    }
                } else {
                    Log.d(TAG, "You must setup intent by calling method setTrainJourneyIntentFactory() from ExampleRail first to specific which screen should be opened!");
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void navigateToFeedbackPilotProject(Activity activity) {
        openUrl(activity, "http://feedback.example/pilot");
    }

    public void navigateToOffPeakMoreInformation(Context context) {
        try {
            // The link comes from a string resource, so it can differ per locale. It opens only if
            // some activity resolves it.
            String url = context.getString(R.string.axon_highlight_stat_off_peak_link);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
            }
        } catch (Exception ignored) {

        }

    }

    public void navigateToSbbPuidoux(Activity activity) {
        openUrl(activity, "https://www.railway.example/puidoux");
    }

    /**
     * Opens the URL with whatever handles ACTION_VIEW, but only when it matches the platform's
     * WEB_URL pattern. A non-matching string is dropped without feedback, and a missing handler is
     * caught.
     */
    private void openUrl(Activity activity, String strUrl) {
        if (Patterns.WEB_URL.matcher(strUrl).matches()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(strUrl));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No activity can handle the URL; ignore
            }
        }
    }
}
