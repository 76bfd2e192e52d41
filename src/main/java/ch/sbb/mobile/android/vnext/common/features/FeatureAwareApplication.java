/*
 * Declares what an application exposes to its activities: optional feature hosts such as app
 * status, commuting widgets, indoor routing and a fragment provider, plus the current trip id,
 * warning and BravaZo flags, a status message, intents for the trip and overview screens, a deep
 * link and a pending count. attachActivity and detachActivity form a pair that takes an
 * SbbBaseActivity, so the application can follow which activity is attached.
 */
package ch.sbb.mobile.android.vnext.common.features;

import android.content.Intent;

import app.feature.control.ActivityHandler;
import app.feature.control.AppStatusHost;
import app.feature.control.CommutingWidgetsHost;
import app.feature.control.EastereggHost;
import app.feature.control.FragmentProvider;
import app.feature.control.IndoorRoutingHost;
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity;

/**
 * What the application offers the screens about its optional features; the screens reach it by
 * casting applicationContext. Hosts of features that are not registered are null.
 */
public interface FeatureAwareApplication {

    AppStatusHost getAppStatusHost();

    CommutingWidgetsHost getCommutingWidgetsHost();

    FragmentProvider getFragmentProvider();

    ActivityHandler getActivityHandler();

    IndoorRoutingHost getIndoorRoutingHost();

    EastereggHost getEastereggHost();

    String getCurrentTripId();

    boolean isWarningShown();

    boolean isBravaZoActive();

    String getStatusMessage(boolean bravaZo);

    Intent createTripIntent(String tripAppid);

    Intent createOverviewIntent();

    String getDeepLink();

    int getPendingCount();

    void attachActivity(SbbBaseActivity activity);

    void detachActivity(SbbBaseActivity activity);
}
