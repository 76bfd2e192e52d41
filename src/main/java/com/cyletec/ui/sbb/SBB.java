/*
 * Holds the single process-wide instance that the host app uses after one initialise call;
 * getInstance throws until then. initialise sets up VibeSdk with the API key read from
 * CockpitSettings and initialises TravelCockpitComponent. After that, the instance methods do one
 * of three things: flip flags in CockpitSettings, open screens through TravelCockpitModule's
 * navigator, or pass calls straight to VibeSdk services. Enabling and sensing are linked: enable
 * stores the flag and then calls startSensing, and startSensing does nothing while the stored flag
 * is off.
 */
package com.cyletec.ui.sbb;

import android.app.Activity;
import android.content.Context;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.AxonError;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.ui.common.utility.TrainJourneyIntentFactory;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;
import com.cyletec.vibe.VibeSdk;

import java.util.List;

/**
 * The travel cockpit's entry point for the host app: it sets up the SDK once, opens the cockpit
 * screens and forwards community and sensing calls to the SDK.
 */
public final class SBB {

    /**
     * Passed as the size argument of the single timeline request that getNumberOfNewDetectedTrains
     * makes.
     */
    private static final int NEW_TRAINS_PAGE_SIZE = 50;

    /**
     * Set once, under the class lock, by initialise and never cleared, so every later caller
     * shares the same configuration and settings.
     */
    private static SBB instance;

    private final TravelCockpitConfiguration configuration;
    private final CockpitSettings cockpitSettings;
    /**
     * Optional host callback. It stays null until setSbbInteractor is called, and
     * onIntroductionFinished checks for that.
     */
    private SbbInteractor sbbInteractor;

    private SBB(TravelCockpitConfiguration configuration, CockpitSettings cockpitSettings) {
        this.configuration = configuration;
        this.cockpitSettings = cockpitSettings;
    }

    /**
     * Sets up the SDK with the stored API key and the cockpit with the given configuration; later
     * calls return the instance made first.
     */
    public static synchronized SBB initialise(Context context, TravelCockpitConfiguration configuration) {
        if (instance == null) {
            // The application context is used throughout, so the singleton does not keep the
            // passed-in Activity alive.
            CockpitSettings settings = new CockpitSettings(context.getApplicationContext());
            // The SDK setup and component setup both run before instance is assigned. If either
            // throws, instance stays null and the next initialise repeats every step.
            VibeSdk.get().setup(context.getApplicationContext(), settings.getApiKey());
            TravelCockpitComponent.initialise(context.getApplicationContext(), configuration);
            instance = new SBB(configuration, settings);
        }
        return instance;
    }

    /**
     * @throws IllegalStateException when {@link #initialise} has not run in this process
     */
    public static synchronized SBB getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SBB travel cockpit is not initialised");
        }
        return instance;
    }

    public boolean isDemoMode() {
        return cockpitSettings.isDemoMode();
    }

    public boolean isDebugMode() {
        return cockpitSettings.isDebug();
    }

    public void enable() {
        // The flag is stored first because startSensing reads it back and would otherwise skip
        // sensing.
        cockpitSettings.enableAssistant();
        startSensing();
    }

    /** Switches the assistant off and stops sensing, e.g. when the terms changed. */
    public void disable() {
        cockpitSettings.disableAssistant();
        // The assistant flag is cleared even when getSensing returns null; in that case stop is
        // simply not called.
        if (VibeSdk.getSensing() != null) {
            VibeSdk.getSensing().stop();
        }
    }

    /** Starts sensing when the assistant is enabled. */
    public void startSensing() {
        if (cockpitSettings.isAssistantEnabled()) {
            // Sensing starts through the repository from TravelCockpitModule, whereas disable
            // stops it directly on VibeSdk's sensing object.
            TravelCockpitModule.provideVibeRepository().startSensing();
        }
    }

    public void setSbbInteractor(SbbInteractor sbbInteractor) {
        this.sbbInteractor = sbbInteractor;
    }

    public void setTrainJourneyIntentFactory(TrainJourneyIntentFactory factory) {
        // Stored on the same configuration object that initialise gave to TravelCockpitComponent,
        // so anything holding that object sees the new factory.
        configuration.setTrainJourneyIntentFactory(factory);
    }

    public void onIntroductionFinished() {
        // The finished flag is saved even when no interactor has been set.
        cockpitSettings.setIntroductionFinished(true);
        if (sbbInteractor != null) {
            sbbInteractor.onIntroductionFinished();
        }
    }

    public void openTravelCockpitScreen(Context context) {
        TravelAssistantActivity.start(context);
    }

    public void showTermsAndConditions(Activity activity) {
        TravelCockpitModule.provideNavigator().navigateToTermsAndConditions(activity);
    }

    public void openCommunityDetailScreen(Activity activity, String communityId) {
        TravelCockpitModule.provideNavigator().navigateToCommunityDetail(activity, communityId);
    }

    public void requestSubscriptions(ApiCallback<List<Community>> callback) {
        // Community calls pass through unchanged, and the callback gets whatever VibeSdk reports.
        VibeSdk.getProfile().requestSubscriptions(callback);
    }

    public void subscribe(String communityId, ApiCallback<Boolean> callback) {
        VibeSdk.getProfile().subscribe(communityId, callback);
    }

    public void unsubscribe(String communityId, ApiCallback<Boolean> callback) {
        VibeSdk.getProfile().unsubscribe(communityId, callback);
    }

    public void updatePushToken(String token) {
        // A null token is dropped before it reaches the SDK.
        if (token != null) {
            VibeSdk.getAuth().updatePushToken(token);
        }
    }

    /**
     * Counts the timeline journeys detected since the timeline was last requested; the listener
     * gets null when the request fails.
     */
    public void getNumberOfNewDetectedTrains(GetNewDetectedTrainsListener listener) {
        // The stored last-request time, which may be null, is the lower bound of the query. This
        // method only reads it and never updates it, so repeated calls count the same journeys
        // again.
        Long since = cockpitSettings.getLatestTimelineRequestTime();
        VibeSdk.getProfile().requestTimeline(since, NEW_TRAINS_PAGE_SIZE, new ApiCallback<List<TimelineItem>>() {
            @Override
            public void success(List<TimelineItem> items) {
                // Only items with a journey are counted; visit-only items are ignored. For
                // example, three items of which two have journeys give 2.
                int count = 0;
                for (TimelineItem item : items) {
                    if (item.getJourney() != null) {
                        count++;
                    }
                }
                listener.onFinish(count);
            }

            @Override
            public void error(AxonError error) {
                // Null rather than 0 separates a failed request from a successful one that found
                // no new journeys.
                listener.onFinish(null);
            }
        });
    }
}
