/*
 * Hosts the timeline screen: it wires a RecyclerView with sticky section headers to a
 * TimelineAdapter and passes presenter results and row taps between them. onAttach builds the
 * presenter, adapter and helpers before the view callbacks use them, and onViewCreated starts the
 * first fetch with a null date. Successful pages go to updateTimelines. Connection errors and an
 * empty first page show an issue layout, with a retry button only for connection errors.
 * Load-more, deletion and loading-state calls are passed on to the adapter or presenter.
 */
package com.cyletec.ui.sbb.cockpit.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.ui.R;
import com.cyletec.ui.common.view.InfoDialogFragment;
import com.cyletec.ui.common.view.SbbDeleteFragment;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.profile.utility.DateTimeHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;
import com.cyletec.ui.sbb.data.model.Timeline;
import com.cyletec.ui.sbb.error.SbbErrorDialog;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Date;
import java.util.List;

public class TimelineFragment extends Fragment implements TimelineContract.View, TimelineListener {

    private RecyclerView rvTimeline;

    private View progressBar;
    private View layoutIssue;
    private View layoutFooterView;

    private TextView textIssue;

    private Button tryAgainButton;

    private TimelineContract.Presenter presenter;
    private TimelineAdapter mAdapter;
    private Navigator mNavigator;
    private InternalAnalyticsHelper mAnalyticsHelper;

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        rvTimeline = (RecyclerView) view.findViewById(R.id.rv_timeline);
        progressBar = view.findViewById(R.id.pb_timeline);
        layoutIssue = view.findViewById(R.id.layout_issue);
        textIssue = (TextView) view.findViewById(R.id.tv_issue);
        tryAgainButton = (Button) view.findViewById(R.id.try_again_button);
        layoutFooterView = view.findViewById(R.id.layout_footer_view);
        final Resources resources = getResources();
        final Context context = getContext();

        textIssue.setTypeface(FontCache.getTypeface(resources.getString(R.string.sbb_web_roman), context));
        tryAgainButton.setTypeface(FontCache.getTypeface(resources.getString(R.string.sbb_web_light), context));

        // Retry hides the issue layout and reloads from the first page. This goes through the
        // adapter's first-load path, which replaces existing rows.
        tryAgainButton.setOnClickListener((v) -> {
            layoutIssue.setVisibility(View.GONE);
            mAnalyticsHelper.sendTimelineRetry();
            presenter.fetchTimelineData(null);
        });

        initToolbarView();
        return view;
    }

    /**
     * Called while the view creation is finished so can initialize view
     *
     * @param view  the created view
     * @param state the state
     */
    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        mAnalyticsHelper.sendTimelineViewed();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        final StickyRecyclerHeadersDecoration stickyDecoration = new StickyRecyclerHeadersDecoration(mAdapter);

        rvTimeline.setItemAnimator(null);
        rvTimeline.setHasFixedSize(true);
        rvTimeline.setLayoutManager(layoutManager);
        rvTimeline.setAdapter(mAdapter);
        rvTimeline.addItemDecoration(stickyDecoration);
        // onChanged fires only for notifyDataSetChanged, which is called on a first load or retry;
        // it clears the decoration's cached headers so they follow the rebuilt rows. Range changes
        // from load more do not reach this callback.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyDecoration.invalidateHeaders();
            }
        });

        // Null asks for the first page; the result comes back through onGetTimelinesSuccess or
        // onGetTimelinesError.
        presenter.fetchTimelineData(null);
    }

    /**
     * Runs before onCreateView and onViewCreated, which both use the presenter, adapter and
     * analytics helper created here; a new adapter on each attach starts with no rows.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mNavigator = TravelCockpitModule.provideNavigator();
        presenter = new TimelinePresenter(this);
        mAdapter = new TimelineAdapter(this);
        mAnalyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();
    }

    /**
     * Uses the host activity's toolbar, so the activity must already hold R.id.toolbar. The close
     * button is hidden and the back button is shown; back logs the close and passes on to the
     * activity's back handling.
     */
    private void initToolbarView() {
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        final View closeButtonView = toolbar.findViewById(R.id.btn_close);
        closeButtonView.setVisibility(View.GONE);
        final ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener((v) -> {
            mAnalyticsHelper.sendTimelineClose();
            getActivity().onBackPressed();
        });
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        presenter.onDetach();
        super.onDetach();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty page on load more changes nothing, so the adapter keeps its rows. An empty first
     * page is shown as a no-items issue without a retry button. A non-empty page hides the footer
     * view that an earlier error made visible.
     */
    @Override
    public void onGetTimelinesSuccess(List<Timeline> body, boolean isLoadMore) {
        if (!body.isEmpty()) {
            if (layoutFooterView.getVisibility() != View.GONE) {
                layoutFooterView.setVisibility(View.GONE);
            }

            mAdapter.updateTimelines(body, isLoadMore);
        } else if (!isLoadMore) {
            mAnalyticsHelper.sendEmptyTimeline();
            onGetTimelineError(getString(R.string.profile_issue_no_items), false);
        }
    }

    @Override
    public void onGetTimelinesError() {
        onGetTimelineError(getString(R.string.axon_common_connection_issue), true);
    }

    @Override
    public void onInformationClick() {
        mAnalyticsHelper.sendTimelineInfoTapped();
        InfoDialogFragment.newInstance(R.string.timeline_header, R.string.timeline_header_info)
                .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onJourneyClick(Timeline timeline, int mapTrackingIndex) {
        mAnalyticsHelper.sendTimelineItemClicked(mapTrackingIndex, timeline.getJourney().getSourceId());
        mNavigator.navigateToMoreInformation(getActivity(), timeline.getJourney()
                .getSourceId(), null);
    }

    /**
     * Clears an earlier load-more error before fetching again. The next page starts from the last
     * journey's start time, which getLastItem finds only while the load-more row is present, as it
     * is for this click.
     */
    @Override
    public void onLoadMoreClick() {
        mAnalyticsHelper.sendTimelineMoreItemsPressed();
        if (mAdapter.isLoadMoreError()) {
            mAdapter.setLoadMoreError(false);
        }

        presenter.fetchTimelineData(mAdapter.getLastItem().getJourney().getStartTime());
    }

    /**
     * The dialog's delete callback logs analytics only for Journey-type items, but passes every
     * item to the presenter with the removeTrip choice and reason.
     */
    @Override
    public void onDeleteJourneyClick(Timeline itemTimeline) {
        mAnalyticsHelper.sendTimelineJourneyDeleteTapped(itemTimeline.getJourney()
                .getSourceId());
        final SbbDeleteFragment sbbDeleteFragment = SbbDeleteFragment.newInstance();
        sbbDeleteFragment.setSbbDeleteFragmentListener(new SbbDeleteFragment.SbbDeleteFragmentListener() {
            @Override
            public void onDeleteButtonClicked(boolean removeTrip, String reason) {
                if (itemTimeline.getType().equals(TimelineItem.ItemType.Journey)) {
                    mAnalyticsHelper.sendTimelineJourneyPopupDeleteTapped(itemTimeline.getJourney()
                            .getSourceId(), reason);
                }

                presenter.onDeleteJourneyClick(itemTimeline, removeTrip, reason);
            }

            @Override
            public void onCloseButtonClicked() {
                mAnalyticsHelper.sendTimelineJourneyPopupXTapped();
            }
        });

        sbbDeleteFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Formats the day relative to the current date, so the same start date can get a different
     * title on another day.
     */
    @Override
    public String getSectionTitle(Date startDate) {
        return DateTimeHelper.formatDayForStartTime(startDate, new Date(), getContext().getApplicationContext());
    }

    @Override
    public void notifyLoadingMore(boolean loadingMore) {
        mAdapter.notifyLoadingMore(loadingMore);
    }

    @Override
    public void notifyLoadMoreError() {
        mAdapter.notifyLoadMoreError();
    }

    @Override
    public void setLastSectionTimelinesCount(int count) {
        mAdapter.setLastSectionTimelinesCount(count);
    }

    @Override
    public void setHasMoreItems(boolean moreItems) {
        mAdapter.setHasMoreItems(moreItems);
    }

    @Override
    public void removeTimelineItem(Timeline itemTimeline) {
        mAdapter.removeTimelineItem(itemTimeline);
    }

    @Override
    public void onDeleteJourneyError() {
        SbbErrorDialog.newBuilder()
                .using(getContext())
                .title(R.string.delete_error_title)
                .message(R.string.delete_error_detail)
                .isNetworkError(true)
                .build()
                .show();
    }

    @Override
    public void setPuidouxAvailable(boolean isEnabled) {
        mAdapter.setPuidouxAvailable(isEnabled);
    }

    /**
     * Shows the error with retry button or not.
     *
     * @param errorMessage error message
     * @param isRetryShown true when it has retry button
     */
    private void onGetTimelineError(String errorMessage, boolean isRetryShown) {
        if (isRetryShown) {
            mAnalyticsHelper.sendTimelineError();
            tryAgainButton.setVisibility(View.VISIBLE);
        } else {
            tryAgainButton.setVisibility(View.GONE);
        }
        textIssue.setText(errorMessage);
        layoutIssue.setVisibility(View.VISIBLE);
        layoutFooterView.setVisibility(View.VISIBLE);
    }
}
