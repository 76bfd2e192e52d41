/*
 * Drives the highlights screen: it loads profile highlights, frequent journeys, the new detected
 * trains count and the sbb-puidoux promotion, and passes them to the fragment. onCreate must run
 * first to supply the fragment and both filters. onResume registers a local broadcast receiver,
 * resets both filters to their defaults and loads data; onPause unregisters the receiver. Loading
 * runs only while the assistant is enabled and the device has a step counter, and the receiver
 * reloads when the assistant-enabled broadcast arrives. The last statistics are cached, so
 * showStatsFor and showSavingsFor can re-filter them by category without another request.
 */
package com.cyletec.ui.sbb.cockpit.highlights.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.profile.FrequentJourney;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.ProfileStatistic;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.ui.R;
import com.cyletec.ui.common.utility.AppUtils;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.highlights.HighlightDataFilter;
import com.cyletec.ui.sbb.cockpit.highlights.view.HighlightsFragment;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.cockpit.timeline.TimelinePresenter;
import com.cyletec.ui.sbb.data.JourneyRepository;
import com.cyletec.vibe.VibeSdk;

import rx.subscriptions.CompositeSubscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HighlightsPresenter {

    private static final String TAG = "HighlightsPresenter";

    private static final int STATION_COUNTRY_CODE_CHF = 8500000;
    private static final int TIMELINE_REQUEST_THRESHOLD = 10001;
    private SBB sbb;

    private InternalAnalyticsHelper analyticsHelper;
    private Navigator navigator;
    private List<ProfileStatistic> statistics;
    private HighlightsFragment fragment;
    private CockpitSettings cockpitSettings;
    private List<FrequentJourney> frequentJourneys;

    private HighlightDataFilter statFilter;
    private HighlightDataFilter savingFilter;

    private CompositeSubscription mSubscription;
    private JourneyRepository mJourneyRepository;

    /**
     * sbb comes from SBB.getInstance rather than from the arguments; fragment and both filters
     * stay null until onCreate.
     */
    public HighlightsPresenter(Navigator navigator,
                               CockpitSettings cockpitSettings,
                               InternalAnalyticsHelper analyticsHelper,
                               JourneyRepository journeyRepository) {
        mSubscription = new CompositeSubscription();

        this.cockpitSettings = cockpitSettings;
        this.navigator = navigator;
        this.analyticsHelper = analyticsHelper;
        this.sbb = SBB.getInstance();
        this.mJourneyRepository = journeyRepository;
    }

    /**
     * isAdded is checked inside the callback because the count can arrive after the fragment has
     * been detached.
     */
    private void getNumberOfNewDetectedTrains() {
        sbb.getNumberOfNewDetectedTrains(newDetectedTrains -> {
            if (fragment.isAdded()) {
                fragment.updateNewDetectedTrainsCounter(newDetectedTrains);
            }
        });
    }

    /**
     * onErrorReturn replaces a failed request with null, which is passed to
     * filterTimelineInitiative instead of reaching the error handler. The subscription is added to
     * mSubscription so that onDestroy can cancel it.
     */
    private void getPuidouxPromotionStat() {
        if (!fragment.isAdded()) {
            return;
        }
        mSubscription.add(mJourneyRepository.getTimelineInitiative()
                .onErrorReturn(throwable -> null)
                .subscribe(timelineInitiatives -> {
                    TimelineInitiative timelineInitiative = TimelinePresenter.filterTimelineInitiative(timelineInitiatives, "sbb-puidoux");
                    if (timelineInitiative != null) {
                        fragment.updatePuidouxPromotionStat(timelineInitiative);
                    } else {
                        fragment.hidePuidouxPromotionContainer();
                    }

                }, e -> {
                    Log.e(TAG, "error" + e.getMessage());
                }));
    }

    /**
     * Shows the missing-sensor message as a side effect whenever it returns false.
     */
    private boolean hasStepCounterSensor() {
        if (!AppUtils.hasStepCounterSensor(fragment.getContext())) {
            fragment.displayNoStepCounterSensorMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Nothing loads while the assistant is off; with the assistant on, a missing step counter
     * stops all three requests.
     */
    private void loadHighlightData() {
        if (cockpitSettings.isAssistantEnabled()) {
            if (!hasStepCounterSensor()) {
                return;
            }
            loadHighlights();
            getNumberOfNewDetectedTrains();
            getPuidouxPromotionStat();
        }
    }

    /**
     * Keeps the statistics whose category equals the current filter's stringValue; for example,
     * thirtyDays keeps those with category lastThirtyDays. statistics must already be set by a
     * successful load, or the loop throws NullPointerException.
     */
    public List<ProfileStatistic> getDataPointsForFilter(HighlightDataFilter filter) {
        List<ProfileStatistic> dataPoints = new ArrayList<>();
        for (ProfileStatistic stat : statistics) {
            if (stat.getCategory().equals(filter.getCurrentFilter().getStringValue())) {
                dataPoints.add(stat);
            }
        }
        return dataPoints;
    }

    public void navigateToFeedbackPilotProject() {
        navigator.navigateToFeedbackPilotProject(fragment.getActivity());
    }

    public void navigateToOffPeakMoreInformation() {
        navigator.navigateToOffPeakMoreInformation(fragment.getContext());
    }

    public void navigateToTimeline() {
        navigator.navigateToFragment("timelineFragment", R.id.la_content_container,
                fragment.getActivity().getSupportFragmentManager(), true);
    }

    /**
     * position indexes frequentJourneys from the last load. Today's date is formatted as
     * yyyy-MM-dd with the fixed UK locale, so the result does not depend on the device locale.
     */
    public void navigateToTrainSchedule(int position) {
        if (frequentJourneys != null) {
            FrequentJourney frequentJourney = frequentJourneys.get(position);
            if (frequentJourney != null) {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                String dateStr = formatter.format(date);
                navigator.navigateToMoreInformation(fragment.getActivity(), frequentJourney.getSourceId(), dateStr);
            }
        }
    }

    public void onCreate(HighlightsFragment fragment, HighlightDataFilter statFilter, HighlightDataFilter savingFilter) {
        this.fragment = fragment;
        this.statFilter = statFilter;
        this.savingFilter = savingFilter;
    }

    /**
     * clear unsubscribes pending promotion requests and keeps the CompositeSubscription usable for
     * later additions.
     */
    public void onDestroy() {
        mSubscription.clear();
    }

    /**
     * Pairs with the registration in onResume, so broadcasts sent while paused are not received.
     */
    public void onPause() {
        LocalBroadcastManager.getInstance(fragment.getActivity()).unregisterReceiver(receiver);
    }

    /**
     * The filters are reset before loading, so the viewed event and the first display use the
     * default periods.
     */
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter("com.cyletec.ui.sbb.ASSISTANT_ENABLED");
        LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(receiver, intentFilter);

        statFilter.resetFilter();
        savingFilter.resetFilter();

        loadHighlightData();
    }

    /**
     * Retries only the highlights request, not the train count or the promotion.
     */
    public void onRetryClicked() {
        loadHighlights();
    }

    /**
     * On success it records the viewed event with both current filter values, caches the stats and
     * shows them when present, shows the frequent journeys and hides the error. The success path
     * is skipped when the fragment has no activity or the activity is finishing; the error path
     * has no such check.
     */
    private void loadHighlights() {
        fragment.showLoading();
        VibeSdk.getProfile().requestHighlights(new ApiCallback<ProfileHighlights>() {
            @Override
            public void error(AxonError ae) {
                fragment.showError();
                Log.e(TAG, "error " + ae.getMessage());
            }

            @Override
            public void success(ProfileHighlights profileHighlights) {
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    analyticsHelper.sendHighlightsViewed(savingFilter.getCurrentFilter().getStringValue(), statFilter.getCurrentFilter().getStringValue());
                    statistics = profileHighlights.getStats();
                    if (statistics != null) {
                        showStatsFor(statFilter);
                        showSavingsFor(savingFilter);
                    }

                    frequentJourneys = profileHighlights.getFrequentJourneys();
                    fragment.showLatestTrains(frequentJourneys);

                    fragment.hideError();
                }
            }
        });
    }


    /**
     * Used to create and watch broadcast when assistant state will change
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the action registered in onResume triggers a reload; any other action is
            // ignored.
            if ("com.cyletec.ui.sbb.ASSISTANT_ENABLED".equals(action)) {
                loadHighlightData();
            }
        }
    };

    /**
     * Does nothing until statistics has been loaded, so a filter change before the first
     * successful load is ignored.
     */
    public void showStatsFor(HighlightDataFilter filter) {
        if (statistics != null) {
            fragment.showHighlightStatistics(getDataPointsForFilter(filter));
            fragment.setFilterStatsText(filter);
            fragment.showContent();
        }
    }

    /**
     * Shares the statistics guard with showStatsFor but filters by the savings filter's period.
     */
    public void showSavingsFor(HighlightDataFilter filter) {
        if (statistics != null) {
            fragment.showHighlightSavings(getDataPointsForFilter(filter));
            fragment.setFilterSavingsText(filter);
            fragment.showContent();
        }
    }
}
