/*
 * Records events for the opt-in flow, the cockpit, the highlights, the timeline and the voucher
 * screens through BaseAnalyticsHelper.sendEvent. Each public method fixes a screen and action
 * pair. When a value must go along, it builds an n with b_5; otherwise it passes null, so
 * sendEvent takes the action-only path. The error methods also consult the shared connectivity to
 * add a no-connection event. Nothing is sent before initialise sets the static flag, and
 * setDeviceUniqueId checks that flag itself.
 */
package com.cyletec.ui.sbb;

import android.content.Context;

import com.cyletec.auth.util.Connectivity;

import e.b.a.c.b_2;
import e.b.a.c.n;

public class InternalAnalyticsHelper extends BaseAnalyticsHelper {



    public InternalAnalyticsHelper(Context context, Connectivity connectivity) {
        super(context, connectivity);
    }

    /**
     * Shared by the three location-permission button methods. The caller's section string goes
     * under the SECTION key, and the event is filed under the OptIn screen.
     */
    private void sendOnboardingEvent(String section, AnalyticsAction action) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.SECTION, section);
        sendEvent(AnalyticsScreen.OptIn, action, attributes);
    }

    /**
     * The caller's screen name is passed straight through instead of an AnalyticsScreen, with no
     * attributes. A null name skips the screen call in sendEvent.
     */
    private void sendOnboardingIntroductionEvent(String screenName, AnalyticsAction action) {
        sendEvent(screenName, action.asString(), null);
    }

    public void sendCockpitDisabled() {
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.TravelCockpitNotEnabled, null);
    }

    public void sendCockpitEnableClick() {
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.EnableTapped, null);
    }

    public void sendCockpitSettingsClick() {
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.SettingsTapped, null);
    }

    public void sendEmptyTimeline() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.NoItemAvailable, null);
    }

    /**
     * Only analyticsValue is null-checked, so a null value leaves DATA_VALUE out. The name and the
     * date range are passed to b_5 as given.
     */
    public void sendHighlightClick(String analyticsName, Double analyticsValue, String dateRange) {
        n attrs = new n()
                .b_5(AnalyticsAttributeName.DATA_NAME, analyticsName);
        if (analyticsValue != null) {
            attrs.b_5(AnalyticsAttributeName.DATA_VALUE, analyticsValue);
        }
        attrs.b_5(AnalyticsAttributeName.DATE_RANGE, dateRange);
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.DataTapped, attrs);
    }

    public void sendHighlightsEmptyJourneys() {
        sendEvent(AnalyticsScreen.HighlightsTrains, AnalyticsAction.NoItemAvailable, null);
    }

    /**
     * Both highlights screens get the error event on every call. When connectivity reports no
     * connection, NoInternetConnection is added for the stations and cockpit screens but not the
     * trains screen. That makes four events in that case and two otherwise.
     */
    public void sendHighlightsError() {
        sendEvent(AnalyticsScreen.HighlightsStations, AnalyticsAction.ErrorFetchingItems, null);
        sendEvent(AnalyticsScreen.HighlightsTrains, AnalyticsAction.ErrorFetchingItems, null);
        if (!connectivity.isConnected()) {
            sendEvent(AnalyticsScreen.HighlightsStations, AnalyticsAction.NoInternetConnection, null);
            sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.NoInternetConnection, null);
        }
    }

    /**
     * This uses the same screen and action as sendHighlightsViewed and differs only in carrying a
     * single DATE_RANGE key.
     */
    public void sendHighlightsFilterChange(String dateRange) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.DATE_RANGE, dateRange);
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.Viewed, attributes);
    }

    /**
     * The Direction enum's lower-case label becomes the attribute value; for example,
     * Direction.left gives "left".
     */
    public void sendHighlightsLatestTrainSwiped(Direction direction) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.DIRECTION, direction.asString);
        sendEvent(AnalyticsScreen.LastTrains, AnalyticsAction.ItemSwiped, attributes);
    }

    public void sendHighlightsRetryJourneys() {
        sendEvent(AnalyticsScreen.HighlightsTrains, AnalyticsAction.RetryTapped, null);
    }

    public void sendHighlightsRetryStations() {
        sendEvent(AnalyticsScreen.HighlightsStations, AnalyticsAction.RetryTapped, null);
    }

    /**
     * Sends two separate range keys, unlike the single DATE_RANGE of the filter-change event on
     * the same screen and action.
     */
    public void sendHighlightsViewed(String savingsDateRange, String statsDateRange) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.SAVINGS_DATE_RANGE, savingsDateRange)
                .b_5(AnalyticsAttributeName.STATS_DATE_RANGE, statsDateRange);
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.Viewed, attributes);
    }

    public void sendInfoValoraOkEvent() {
        sendEvent(AnalyticsScreen.InfoValora, AnalyticsAction.TappedOk, null);
    }

    public void sendInfoValoraViewedEvent() {
        sendEvent(AnalyticsScreen.InfoValora, AnalyticsAction.Viewed, null);
    }

    /**
     * Uses the same POSITION and TRAIN_ID pair as sendTimelineItemClicked, but files the event
     * under the LastTrains screen.
     */
    public void sendLatestTrainsClick(int position, String trainId) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.POSITION, position)
                .b_5(AnalyticsAttributeName.TRAIN_ID, trainId);
        sendEvent(AnalyticsScreen.LastTrains, AnalyticsAction.ItemTapped, attributes);
    }

    public void sendLocationPermissionCloseButtonClicked(String section) {
        sendOnboardingEvent(section, AnalyticsAction.CloseTapped);
    }

    public void sendLocationPermissionContinueButtonClicked(String section) {
        sendOnboardingEvent(section, AnalyticsAction.ContinueTapped);
    }

    public void sendLocationPermissionSettingButtonClicked(String section) {
        sendOnboardingEvent(section, AnalyticsAction.SettingsTapped);
    }

    public void sendNoLocationPermissions() {
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.LocationNotShared, null);
    }

    public void sendOnboardingAcceptedTermTap() {
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.ContinueTapped, null);
    }

    /**
     * This method and the two below go through sendOnboardingIntroductionEvent, so the screen
     * comes from the caller rather than from OptIn.
     */
    public void sendOnboardingContinueButtonClicked(String screenName) {
        sendOnboardingIntroductionEvent(screenName, AnalyticsAction.ContinueTapped);
    }

    public void sendOnboardingSkipButtonClicked(String screenName) {
        sendOnboardingIntroductionEvent(screenName, AnalyticsAction.SkipTapped);
    }

    public void sendOnboardingViewed(String screenName) {
        sendOnboardingIntroductionEvent(screenName, AnalyticsAction.Viewed);
    }

    /**
     * Unlike sendOnboardingViewed, the screen here is fixed to OptIn and the caller's value
     * becomes the SECTION attribute.
     */
    public void sendOnboardingViewedEvent(String section) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.SECTION, section);
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.Viewed, attributes);
    }

    /**
     * Both voucher opt-in toggles are filed under the Settings screen, not under a voucher screen.
     */
    public void sendOptInValoraActivatedEvent() {
        sendEvent(AnalyticsScreen.Settings, AnalyticsAction.ValoraEnabled, null);
    }

    public void sendOptInValoraDisabledEvent() {
        sendEvent(AnalyticsScreen.Settings, AnalyticsAction.ValoraDisabled, null);
    }

    /**
     * The checkbox state is attached as a boolean value under the STATE key.
     */
    public void sendTermsAndConditionsCheckboxActioned(boolean state) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.STATE, state);
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.CheckBoxActioned, attributes);
    }

    public void sendTermsAndConditionsLinkClicked() {
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.TermsConditionsTapped, null);
    }

    public void sendTimelineClose() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.CloseTapped, null);
    }

    /**
     * Follows the same pattern as sendHighlightsError, but on one screen. The error event goes out
     * on every call, and NoInternetConnection is added only when connectivity reports no
     * connection.
     */
    public void sendTimelineError() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.ErrorFetchingItems, null);
        if (!connectivity.isConnected()) {
            sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.NoInternetConnection, null);
        }
    }

    public void sendTimelineInfoTapped() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.InfoTapped, null);
    }

    public void sendTimelineItemClicked(int position, String trainId) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.POSITION, position)
                .b_5(AnalyticsAttributeName.TRAIN_ID, trainId);
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.ItemTapped, attributes);
    }

    /**
     * Filed under the Timeline screen, while the popup's delete below is filed under
     * TimelineDelete and also carries a reason.
     */
    public void sendTimelineJourneyDeleteTapped(String trainId) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.TRAIN_ID, trainId);
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.DeleteTapped, attributes);

    }

    public void sendTimelineJourneyPopupDeleteTapped(String trainId, String deleteReason) {
        // The train id goes in through b_5 and the reason through put, and both calls act on the
        // same n instance passed to sendEvent.
        final n attributes = new n().b_5(AnalyticsAttributeName.TRAIN_ID, trainId);
        attributes.put(AnalyticsAttributeName.DELETE_REASON, deleteReason);
        sendEvent(AnalyticsScreen.TimelineDelete, AnalyticsAction.DeleteTapped, attributes);
    }

    public void sendTimelineJourneyPopupXTapped() {
        sendEvent(AnalyticsScreen.TimelineDelete, AnalyticsAction.XTapped, null);
    }

    public void sendTimelineMoreItemsPressed() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.MoreButtonTapped, null);
    }

    public void sendTimelineRetry() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.RetryTapped, null);
    }

    public void sendTimelineViewed() {
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.Viewed, null);
    }

    /**
     * A swipe deletion is recorded as ItemSwiped on the timeline, not as DeleteTapped, and carries
     * only the train id.
     */
    public void sendTrainJourneyDeleted(String trainId) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.TRAIN_ID, trainId);
        sendEvent(AnalyticsScreen.Timeline, AnalyticsAction.ItemSwiped, attributes);
    }

    /**
     * Files the close tap under the OptIn screen, not TravelCockpit.
     */
    public void sendTravelCockpitCloseClick() {
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.CloseTapped, null);
    }

    public void sendTravelCockpitOpenedFromPush(String messageId) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.MESSAGE_ID, messageId);
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.PushNotificationOpened, attributes);
    }

    /**
     * Also filed under OptIn, while the other logo method below uses the TravelCockpit screen.
     */
    public void sendTravelCockpitSBBClick() {
        sendEvent(AnalyticsScreen.OptIn, AnalyticsAction.SBBLogoTapped, null);
    }

    public void sendTravelCockpitSojoClick() {
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.AxonLogoTapped, null);
    }

    /**
     * The value arrives as a String and is attached under SUM_NEW as given.
     */
    public void sendViewAllTrainClicked(String getsumNew) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.SUM_NEW, getsumNew);
        sendEvent(AnalyticsScreen.TravelCockpit, AnalyticsAction.ViewAllTapped, attributes);
    }

    /**
     * Calls b_2.e directly, so it repeats the initialised check itself. Before initialise the id
     * is dropped, not stored for later.
     */
    public void setDeviceUniqueId(String id) {
        if (initialised) {
            b_2.e(id);
        }
    }
}
