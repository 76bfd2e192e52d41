/*
 * Backs a community list screen: it loads the user's communities with one subscribed flag each,
 * sends subscribe or unsubscribe requests when a checkbox changes, and shows a detail dialog for a
 * community term. getCommunities fills communites and the parallel subscriptionStatusList, and
 * both the adapter and onOptinCheckboxChanged index them by list position, so the two lists must
 * keep the same length and order. setView must be called before any method that touches activity,
 * which is every method except the constructor and updateCheckBoxStatus. Subscribe and unsubscribe
 * requests show the loading indicator first and hide it in both callbacks; a failure refreshes the
 * row and shows an error dialog.
 */
package com.cyletec.ui.sbb.cockpit.community;

import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.ui.R;
import com.cyletec.ui.sbb.AnalyticsHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;
import com.cyletec.ui.sbb.data.model.CommunityTerm;
import com.cyletec.ui.sbb.data.util.CockpitUtils;
import com.cyletec.ui.sbb.error.SbbErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class CommunityListPresenter {

    /**
     * Delay in milliseconds before the dialog title is selected, which lets a marquee title start
     * scrolling; postDelayed takes milliseconds, so this is 1.5 seconds.
     */
    private static final long DELAYED_TIME = 1500;

    public List<Community> communites = new ArrayList<>();
    /**
     * One flag per entry in communites at the same index, true when that community is subscribed;
     * it is updated locally when a request succeeds, so the checkbox handler can tell a real
     * change from one that matches the stored state.
     */
    public List<Boolean> subscriptionStatusList = new ArrayList<>();
    private CommunityListActivity activity;
    private SBB sbb;
    private Navigator navigator;
    /**
     * Row saved when the sbb-puidoux opt-in hands off to the detail screen instead of subscribing
     * here; updateCheckBoxStatus later marks this row as subscribed.
     */
    private int selectedPosition;
    private AnalyticsHelper mAnalyticsHelper;
    private InternalAnalyticsHelper mInternalAnalyticsHelper;

    /**
     * Analytics helpers come from TravelCockpitModule's static providers, not from the arguments;
     * the view is attached later through setView.
     */
    public CommunityListPresenter(Navigator navigator, SBB sbb) {
        this.navigator = navigator;
        this.sbb = sbb;
        this.mAnalyticsHelper = TravelCockpitModule.provideAnalyticsHelper();
        this.mInternalAnalyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();
    }

    private void showErrorDialog() {
        // A request answered after the user left has no screen to show its error on.
        if (activity.isDestroyed()) {
            return;
        }
        SbbErrorDialog.newBuilder()
                .using(activity)
                .title(R.string.community_unsubscribe_error)
                .message(R.string.community_unsubscribe_error_message)
                .build()
                .show();
    }

    /**
     * On success the stored flag turns false, so a later uncheck of the same row sends nothing. On
     * error the flag is left as subscribed and the row is refreshed through notifyItemChange.
     */
    private void unsubscribeCommunity(final String communityId, final int position) {
        activity.displayLoading();
        sbb.unsubscribe(communityId, new ApiCallback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // Only the sbb-valora community sends an opt-out analytics event, and the
                // comparison ignores case.
                if ("sbb-valora".equalsIgnoreCase(communityId)) {
                    mInternalAnalyticsHelper.sendOptInValoraDisabledEvent();
                }
                subscriptionStatusList.set(position, false);
                activity.hideLoading();
            }

            @Override
            public void error(AxonError axonError) {
                activity.hideLoading();
                activity.notifyItemChange(position);
                showErrorDialog();
            }
        });
    }

    /**
     * Precondition: termId must resolve to a term, and the term's footer and url must be non-null,
     * because both are trimmed without a check.
     */
    public void createDetailDialog(String termId) {
        CommunityTerm communityTerm = CockpitUtils.getCommunityTerm(termId);

        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_community_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView bodyTextView = (TextView) view.findViewById(R.id.tv_body);
        final TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        titleTextView.setText(communityTerm.getTitle());
        Runnable marqueeOnStartDelayedRunnable = () -> titleTextView.setSelected(true);
        titleTextView.postDelayed(marqueeOnStartDelayedRunnable, DELAYED_TIME);
        bodyTextView.setText(communityTerm.getBody());

        ImageButton dismissImageButton = (ImageButton) view.findViewById(R.id.ib_dismiss);
        dismissImageButton.setOnClickListener(v -> dialog.dismiss());

        // Removes the pending runnable if the dialog closes before DELAYED_TIME has passed, so the
        // runnable never runs after dismissal.
        dialog.setOnDismissListener(dialog1 -> titleTextView.removeCallbacks(marqueeOnStartDelayedRunnable));

        TextView detailsTextView = (TextView) view.findViewById(R.id.tv_details);
        // trim makes whitespace-only text count as empty; for example, a footer of " " leaves the
        // details view with whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(communityTerm.getFooter().trim()) && !TextUtils.isEmpty(communityTerm.getUrl().trim())) {
            detailsTextView.setVisibility(View.VISIBLE);
            detailsTextView.setText(communityTerm.getFooter());
            detailsTextView.setOnClickListener(v -> {
                navigator.navigateToExternalBrowser(activity, communityTerm.getUrl());
            });
        }

        dialog.show();
    }

    /**
     * Replaces communites with the returned list and rebuilds the flags from each entry's status;
     * for example, statuses [Subscribed, other, Subscribed] give [true, false, true]. Then the
     * adapter redraws. On error, only the loading indicator is hidden and the previous lists stay.
     */
    public void getCommunities(final CommunityListAdapter adapter) {
        activity.displayLoading();
        sbb.requestSubscriptions(new ApiCallback<List<Community>>() {
            @Override
            public void success(List<Community> communites) {
                CommunityListPresenter.this.communites = communites;
                // A new list is built rather than the old one being reused, so the flag count
                // always equals the new communites size.
                subscriptionStatusList = new ArrayList<>();
                for (int i = 0; i < communites.size(); i++) {
                    subscriptionStatusList.add(communites.get(i).getSubscriptionStatus().equals(SubscriptionStatus.Subscribed));
                }
                adapter.notifyDataSetChanged();
                activity.hideLoading();
            }

            @Override
            public void error(AxonError axonError) {
                activity.hideLoading();
            }
        });
    }

    /**
     * b is the new checkbox state, and a request is sent only when it differs from the stored
     * flag. Unchecking a subscribed row unsubscribes it. Checking an unsubscribed row subscribes
     * it, except for sbb-puidoux, which opens the detail screen without subscribing and leaves the
     * flag for updateCheckBoxStatus.
     */
    public void onOptinCheckboxChanged(boolean b, String communityId, int position) {

        if (!b && subscriptionStatusList.get(position)) {
            unsubscribeCommunity(communityId, position);

        } else if (b && !subscriptionStatusList.get(position)) {

            if (communityId.equals("sbb-puidoux")) {
                this.selectedPosition = position;
                sbb.openCommunityDetailScreen(activity, communityId);
            } else {
                activity.displayLoading();
                sbb.subscribe(communityId, new ApiCallback<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        if ("sbb-valora".equalsIgnoreCase(communityId)) {
                            mInternalAnalyticsHelper.sendOptInValoraActivatedEvent();
                        }
                        activity.hideLoading();
                        // The flag is set before the detail screen opens, so the row reads
                        // subscribed whatever that screen does.
                        subscriptionStatusList.set(position, true);

                        sbb.openCommunityDetailScreen(activity, communityId);
                    }

                    @Override
                    public void error(AxonError axonError) {
                        activity.hideLoading();
                        activity.notifyItemChange(position);
                        showErrorDialog();
                    }
                });
            }
        }
    }

    public void setView(CommunityListActivity view) {
        this.activity = view;
    }


    /**
     * selectedPosition is 0 if the sbb-puidoux branch never ran; set throws
     * IndexOutOfBoundsException when the list is shorter than that index.
     */
    public void updateCheckBoxStatus() {
        subscriptionStatusList.set(selectedPosition, true);
    }
}
