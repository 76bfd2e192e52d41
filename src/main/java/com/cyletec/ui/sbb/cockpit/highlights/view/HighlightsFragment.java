/*
 * Renders a highlights screen of statistics, savings, recent train journeys and a promotion. A
 * presenter pushes data in through the public show, update and set methods. The fragment forwards
 * its lifecycle callbacks to the presenter and hands it the two filter objects in onCreate, so
 * both sides work on the same filter state. Tapping a stat tile opens an info dialog and sends
 * analytics. Tapping a filter label switches the shared filter and asks the presenter to reload
 * that section, while loading, content, error and no-sensor panels are swapped by visibility.
 */
package com.cyletec.ui.sbb.cockpit.highlights.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyletec.model.domain.profile.FrequentJourney;
import com.cyletec.model.domain.profile.ProfileStatistic;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.ui.R;
import com.cyletec.ui.common.utility.DistanceFormatter;
import com.cyletec.ui.common.view.InfoDialogFragment;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.profile.utility.ImageHelper;
import com.cyletec.ui.sbb.BaseAnalyticsHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.cockpit.highlights.HighlightDataFilter;
import com.cyletec.ui.sbb.cockpit.highlights.presenter.HighlightsPresenter;
import com.cyletec.ui.sbb.cockpit.highlights.view.adapter.LatestTrainsAdapter;
import com.cyletec.ui.sbb.cockpit.highlights.widget.HighlightItemInfoView;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

import java.text.NumberFormat;
import java.util.List;

public class HighlightsFragment extends Fragment {

   /**
    * Starting period for both filter objects below, so statistics and savings open on the same
    * range.
    */
   public static final HighlightDataFilter.Filter DEFAULT_FILTER = HighlightDataFilter.Filter.thirtyDays;
   /**
    * Divisor for turning second counts into hours in the productivity and waiting-time formatting.
    */
   private static final int HOUR_IN_SECONDS = 3600;
   /**
    * Request code passed to the promotion info dialog through setTargetFragment.
    */
   private static final int REQUEST_INFO_FRAGMENT_CODE = 1;
   /**
    * Fixed text appended as the second line of the promotion title in updatePuidouxPromotionStat.
    */
   private static final String PUIDOUX_TIME_RANGE = "07.07. - 26.08.2018";

   /**
    * These collaborators are created when the fragment is constructed, so presenter is already
    * usable in onCreate before any view exists.
    */
   InternalAnalyticsHelper analyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();
   ImageHelper imageHelper = new ImageHelper();
   HighlightsPresenter presenter = TravelCockpitModule.provideHighlightsPresenter();
   /**
    * Statistics and savings keep separate filter objects, so changing one section's period leaves
    * the other untouched; both are handed to the presenter in onCreate.
    */
   HighlightDataFilter statFilter = new HighlightDataFilter(DEFAULT_FILTER);
   HighlightDataFilter savingFilter = new HighlightDataFilter(DEFAULT_FILTER);

   /**
    * Sent with the view-all timeline click analytics; it is extended in
    * updateNewDetectedTrainsCounter when a positive counter arrives.
    */
   private String sumOfNewTrains = "+";
   private ViewPager latestTrainsPager;
   private RadioGroup latestTrainsIndicator;
   private View latestTrainsEmptyView;
   private View highlighOffersTitleView;
   private View highlighOffersStatisticView;

   private TextView highlightPuidouxTitleTextView;

   private HighlightItemInfoView statsPuidouxView;
   private HighlightItemInfoView statsDistanceView;
   private HighlightItemInfoView statsPunctualityView;
   private HighlightItemInfoView statsWaitingTimeView;
   private HighlightItemInfoView statsOffPeakPercentage;
   private HighlightItemInfoView savingsEmissionsView;
   private HighlightItemInfoView savingsFuelView;
   private HighlightItemInfoView savingsProductivityView;
   private TextView viewAllTimelineText;
   private ScrollView scrollView;
   private View noSensorErrorContainer;

   private TextView filterStatTextView;
   private TextView filterSavingsTextView;
   private TextView statsTitleSub;
   private TextView savingsTitleSub;
   private TextView offerShow;
   private TextView puidouxFeedbackPilotProject;
   private Toolbar toolbar;

   /**
    * Last selected pager page, compared in onPageSelected to tell swipe direction; it starts at 0,
    * so the first swipe from page 0 reports right.
    */
   private int lastPage;

   // error state
   private View errorContainer;
   private View errorRetryButton;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The presenter gets this fragment and both filters before the view hierarchy is built, so
      // it must not call the view methods until onCreateView has run.
      presenter.onCreate(this, statFilter, savingFilter);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_hightlights, container, false);
      // The toolbar belongs to the host activity's layout, not this fragment's, so the activity
      // must already have inflated R.id.toolbar.
      toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
      // bindViews has to come first, because setupTypefaces, setupListeners and setupViewState all
      // read fields it fills.
      bindViews(view);
      setupTypefaces(view);
      setupListeners(view);
      setupViewState();
      return view;
   }

   @Override
   public void onDestroy() {
      // The presenter is torn down before the fragment's own destroy logic runs.
      presenter.onDestroy();
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
      presenter.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      presenter.onResume();
   }

   /**
    * Caches every view the fragment updates later; any id missing from the layout leaves its field
    * null and fails at first use.
    */
   private void bindViews(View view) {
      scrollView = view.findViewById(R.id.axon_highlights_scrollview);
      latestTrainsPager = view.findViewById(R.id.axon_highlight_journeys_recycler);
      latestTrainsIndicator = view.findViewById(R.id.axon_highlight_journeys_radio);
      latestTrainsEmptyView = view.findViewById(R.id.axon_highlights_journey_empty_body);
      highlighOffersTitleView = view.findViewById(R.id.highlight_offers_title);
      highlighOffersStatisticView = view.findViewById(R.id.highlight_offers_statistic);
      highlightPuidouxTitleTextView = view.findViewById(R.id.axon_highlights_puidoux_title);

      statsPuidouxView = view.findViewById(R.id.highlight_stat_puidoux);
      statsDistanceView = view.findViewById(R.id.highlight_stat_distance);
      statsPunctualityView = view.findViewById(R.id.highlight_stat_punctuality);
      statsWaitingTimeView = view.findViewById(R.id.highlight_stat_waitingtime);
      statsOffPeakPercentage = view.findViewById(R.id.highlight_stat_off_peak_percentage);
      savingsEmissionsView = view.findViewById(R.id.highlight_stat_co2);
      savingsFuelView = view.findViewById(R.id.highlight_stat_fuel);
      savingsProductivityView = view.findViewById(R.id.highlight_stat_productivity);

      viewAllTimelineText = view.findViewById(R.id.axon_highlights_timeline_title);
      filterStatTextView = view.findViewById(R.id.highlight_filter_stats);
      filterSavingsTextView = view.findViewById(R.id.highlight_filter_savings);
      statsTitleSub = view.findViewById(R.id.axon_highlights_statistics_title_sub);
      savingsTitleSub = view.findViewById(R.id.axon_highlights_savings_title_sub);
      offerShow = view.findViewById(R.id.axon_highlights_puidoux_show);
      puidouxFeedbackPilotProject = view.findViewById(R.id.tv_feedback_pilot_project);
      errorRetryButton = view.findViewById(R.id.highlight_error_retry);
      errorContainer = view.findViewById(R.id.highlights_error);
      noSensorErrorContainer = view.findViewById(R.id.highlight_no_sensor_layout);
   }

   /**
    * The light face goes to titles, filter labels and the feedback link, and the roman face to the
    * empty-journeys body and the no-sensor message.
    */
   private void setupTypefaces(View view) {
      Resources resources = getContext().getResources();
      Typeface sbbRoman = FontCache.getTypeface(resources.getString(R.string.sbb_web_light), getContext());
      Typeface sbbRegular = FontCache.getTypeface(resources.getString(R.string.sbb_web_roman), getContext());

      // setTypeface casts each looked-up view to TextView, so each of these ids must be a TextView
      // in the layout.
      setTypeface(view, R.id.axon_highlights_frequent_journeys_title, sbbRoman);
      setTypeface(view, R.id.axon_highlights_puidoux_title, sbbRoman);
      setTypeface(view, R.id.axon_highlights_puidoux_show, sbbRoman);
      setTypeface(view, R.id.axon_highlights_statistics_title, sbbRoman);
      setTypeface(view, R.id.axon_highlights_savings_title, sbbRoman);
      setTypeface(view, R.id.axon_highlights_journey_empty_body, sbbRegular);
      setTypeface(view, R.id.axon_highlights_timeline_title, sbbRoman);
      setTypeface(view, R.id.highlight_filter_stats, sbbRoman);
      setTypeface(view, R.id.highlight_filter_savings, sbbRoman);
      setTypeface(view, R.id.tv_feedback_pilot_project, sbbRoman);
      setTypeface(view, R.id.tv_no_sensor_message, sbbRegular);
      // The two sub-title fields are set directly because bindViews has already cached them.
      statsTitleSub.setTypeface(sbbRoman);
      savingsTitleSub.setTypeface(sbbRoman);
   }

   private void setupListeners(View view) {
      latestTrainsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Moving to a lower index than the last page counts as a left swipe, otherwise right;
            // e.g. 2 to 1 is left and 1 to 2 is right.
            BaseAnalyticsHelper.Direction direction = lastPage > position ? BaseAnalyticsHelper.Direction.left : BaseAnalyticsHelper.Direction.right;
            lastPage = position;
            analyticsHelper.sendHighlightsLatestTrainSwiped(direction);
            Activity activity = getActivity();
            // The indicator dots are updated only while the activity is alive and not finishing.
            if (activity != null && !activity.isFinishing()) {
               setCurrentIndicatorPosition(position);
            }
         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }
      });

      // All seven stat and saving tiles share one handler, which tells them apart by view id.
      statsDistanceView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      statsPunctualityView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      statsWaitingTimeView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      statsOffPeakPercentage.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      savingsEmissionsView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      savingsFuelView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);
      savingsProductivityView.setOnClickListener(HighlightsFragment.this::onHighlightClicked);

      viewAllTimelineText.setOnClickListener(v -> {
         // The analytics event is sent before the presenter navigates away.
         analyticsHelper.sendViewAllTrainClicked(sumOfNewTrains);
         presenter.navigateToTimeline();
      });
      offerShow.setOnClickListener(v -> presenter.navigateToTimeline());
      puidouxFeedbackPilotProject.setOnClickListener(v -> presenter.navigateToFeedbackPilotProject());
   }

   /**
    * Maps the tapped tile's id to an analytics label, dialog title, dialog detail and the filter
    * whose period is reported; an unknown id leaves the zero and null defaults and nothing
    * happens.
    */
   private void onHighlightClicked(View view) {
      String analyticsTitle = "";
      int title = 0;
      int details = 0;
      HighlightDataFilter period = null;

      final int viewId = view.getId();
      if (viewId == R.id.highlight_stat_distance) {
         analyticsTitle = "km";
         title = R.string.axon_highlight_stat_distance_popup_title;
         details = R.string.axon_highlight_stat_distance_popup_detail;
         period = statFilter;
      } else if (viewId == R.id.highlight_stat_punctuality) {
         analyticsTitle = "punctuality";
         title = R.string.axon_highlight_stat_punctuality_popup_title;
         details = R.string.axon_highlight_stat_punctuality_popup_detail;
         period = statFilter;
      } else if (viewId == R.id.highlight_stat_waitingtime) {
         analyticsTitle = "waiting";
         title = R.string.axon_highlight_stat_wait_popup_title;
         details = R.string.axon_highlight_stat_wait_popup_detail;
         period = statFilter;
      } else if (viewId == R.id.highlight_stat_off_peak_percentage) {
         analyticsTitle = "off-peak hours";
         title = R.string.axon_highlight_stat_off_peak_popup_title;
         details = R.string.axon_highlight_stat_off_peak_popup_detail;
         period = statFilter;
      } else if (viewId == R.id.highlight_stat_co2) {
         analyticsTitle = "co2";
         title = R.string.axon_highlight_saving_co2_popup_title;
         details = R.string.axon_highlight_saving_co2_popup_detail;
         period = savingFilter;
      } else if (viewId == R.id.highlight_stat_fuel) {
         analyticsTitle = "energy";
         title = R.string.axon_highlight_saving_fuel_popup_title;
         details = R.string.axon_highlight_saving_fuel_popup_detail;
         period = savingFilter;
      } else if (viewId == R.id.highlight_stat_productivity) {
         analyticsTitle = "productivity";
         title = R.string.axon_highlight_saving_productivity_popup_title;
         details = R.string.axon_highlight_saving_productivity_popup_detail;
         period = savingFilter;
      }

      // Shows the dialog only when a tile matched, i.e. both string resources and the filter were
      // assigned.
      if (details != 0 & title != 0 && period != null) {
         String timePeriod = period.getCurrentFilter().getAnalyticsFilter();
         // The tag holds the raw value set in showHighlightStatistics or showHighlightSavings; it
         // is null after a clear, so a null value can reach analytics.
         Double value = (Double) view.getTag();
         analyticsHelper.sendHighlightClick(analyticsTitle, value, timePeriod);

         // Only the off-peak tile gets a more-info button resource; every other tile passes -1 for
         // that argument.
         InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(getResources().getString(title),
               getResources().getString(details),
               viewId == R.id.highlight_stat_off_peak_percentage ? R.string.axon_highlight_stat_off_peak_popup_more_info : -1);

         if (viewId == R.id.highlight_stat_off_peak_percentage) {
            // The more-info action on the off-peak dialog lets the presenter navigate to further
            // off-peak details.
            infoDialog.registerActionCallback(() -> presenter.navigateToOffPeakMoreInformation());
         }
         infoDialog.show(getActivity().getSupportFragmentManager(), null);
      }
   }

   /**
    * The close button is shown and the back button hidden on the shared toolbar while this screen
    * is built.
    */
   private void setupViewState() {
      toolbar.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
      toolbar.findViewById(R.id.btn_back).setVisibility(View.GONE);
   }

   private void setTypeface(View view, int viewId, Typeface typeface) {
      ((TextView) view.findViewById(viewId)).setTypeface(typeface);
   }

   /**
    * Resets the four statistic tiles to their empty texts and clears their tags, so data from a
    * previous filter never stays on screen.
    */
   private void clearStatistics() {
      statsDistanceView.setText(R.string.axon_highlights_empty_distance);
      statsPunctualityView.setText(R.string.axon_highlights_empty_punctuality);
      statsWaitingTimeView.setText(R.string.axon_highlights_empty_waiting_time);
      statsOffPeakPercentage.setText(R.string.axon_highlights_empty_off_peak_percentage);
      statsDistanceView.setTag(null);
      statsPunctualityView.setTag(null);
      statsWaitingTimeView.setTag(null);
      statsOffPeakPercentage.setTag(null);
   }

   /**
    * Same reset as clearStatistics, for the three savings tiles.
    */
   private void clearSavings() {
      savingsEmissionsView.setText(R.string.axon_highlights_empty_emissions);
      savingsFuelView.setText(R.string.axon_highlights_empty_fuel);
      savingsProductivityView.setText(R.string.axon_highlights_empty_productivity);

      savingsEmissionsView.setTag(null);
      savingsFuelView.setTag(null);
      savingsProductivityView.setTag(null);
   }

   /**
    * Tiles always start from the cleared state; a null or empty list leaves them empty, and null
    * entries or types without a case are skipped.
    */
   public void showHighlightStatistics(List<ProfileStatistic> statistics) {
      clearStatistics();
      if (statistics == null || statistics.isEmpty()) return;

      for (int i = 0; i < statistics.size(); i++) {
         ProfileStatistic stat = statistics.get(i);
         if (stat == null) continue;
         double value = stat.getValue();

         switch (stat.getType()) {
            case offPeakPercentage:
               // The percentage is truncated, not rounded, e.g. 37.8 shows as 37%; anything below
               // 1 truncates to 0 and shows the empty text.
               int percent = (int) value;
               if (percent == 0) {
                  statsOffPeakPercentage.setText(R.string.axon_highlights_empty_off_peak_percentage);
               } else {
                  statsOffPeakPercentage.setText(String.format("%s%%", percent));
               }
               // The raw double, not the truncated percent, is kept as the tag for click
               // analytics.
               statsOffPeakPercentage.setTag(value);
               break;
            case trainDistance:
               if (value == 0) {
                  statsDistanceView.setText(getString(R.string.axon_highlights_empty_distance));
               } else {
                  // The value is formatted by formatMetresToKilometres, so it is taken to be in
                  // metres.
                  statsDistanceView.setText(DistanceFormatter.formatMetresToKilometres(getContext(), value));
               }
               statsDistanceView.setTag(value);
               break;
            case averageWaitTime:
               statsWaitingTimeView.setTag(value);
               if (value == 0) {
                  statsWaitingTimeView.setText(R.string.axon_highlights_empty_waiting_time);
               } else if (value > (HOUR_IN_SECONDS * 1000)) {
                  statsWaitingTimeView.setText(R.string.axon_highlight_stat_wait_max);
               } else {
                  // Splits a second count into whole minutes and the remaining seconds, e.g. 125
                  // becomes 2 and 5.
                  int minutes = (int) (value / 60);
                  int seconds = (int) (value - (minutes * 60));
                  String waitTimeString = getString(R.string.axon_highlight_stat_wait, minutes, seconds);
                  statsWaitingTimeView.setText(waitTimeString);
               }
               break;
         }
      }
   }

   /**
    * Works like showHighlightStatistics for the savings tiles: clear first, stop on null or empty
    * input, and skip null entries.
    */
   public void showHighlightSavings(List<ProfileStatistic> savings) {
      clearSavings();
      if (savings == null || savings.isEmpty()) return;

      for (int i = 0; i < savings.size(); i++) {
         ProfileStatistic saving = savings.get(i);
         if (saving == null) continue;
         double value = saving.getValue();

         switch (saving.getType()) {
            case carbonSaved:
               if (value == 0) {
                  savingsEmissionsView.setText(getString(R.string.axon_highlights_empty_emissions));
               } else {
                  // The value is truncated to an int and formatted with the default locale's
                  // grouping before it goes into the kilogram string.
                  savingsEmissionsView.setText(getActivity().getString(R.string.axon_co2_kg, NumberFormat.getInstance().format((int) value)));
               }
               savingsEmissionsView.setTag(value);
               break;
            case energySaved:
               if (value == 0) {
                  savingsFuelView.setText(getString(R.string.axon_highlights_empty_fuel));
               } else {
                  savingsFuelView.setText(getActivity().getString(R.string.axon_highlight_saving_fuel, NumberFormat.getInstance().format((int) value)));
               }
               savingsFuelView.setTag(value);
               break;
            case productivity:
               savingsProductivityView.setTag(value);
               // Under 60 seconds of productivity there is no whole minute to show, so the empty
               // text is used.
               if (value < 60) {
                  savingsProductivityView.setText(R.string.axon_highlights_empty_productivity);
               } else {
                  // Splits seconds into hours and leftover minutes, e.g. 5400 gives 1 hour and
                  // (5400 % 3600) / 60 = 30 minutes.
                  int productivityHour = (int) Math.floor(value / HOUR_IN_SECONDS);
                  int productivityMinutes = (int) (value % HOUR_IN_SECONDS) / 60;
                  String string = getActivity().getString(R.string.axon_highlight_saving_productivity);
                  String formattedString = String.format(string, productivityHour, productivityMinutes);
                  savingsProductivityView.setText(formattedString);
               }
         }
      }
   }

   /**
    * Shows the loading view and hides the scroll content, leaving the error panel as it is.
    */
   public void showLoading() {
      toggleContentLoading(View.VISIBLE, View.GONE);
   }

   public void showError() {
      toggleContentLoading(View.GONE, View.GONE);
      errorContainer.setVisibility(View.VISIBLE);
      // The retry listener is set again on each call, replacing the last one; retry reports two
      // analytics events and asks the presenter to reload.
      errorRetryButton.setOnClickListener(v -> {
         analyticsHelper.sendHighlightsRetryJourneys();
         analyticsHelper.sendHighlightsRetryStations();
         presenter.onRetryClicked();
      });
      // The error analytics event is sent only while the fragment is resumed.
      if (isResumed()) {
         analyticsHelper.sendHighlightsError();
      }
   }

   public void hideError() {
      errorContainer.setVisibility(View.GONE);
      toggleContentLoading(View.GONE, View.VISIBLE);
   }

   public void showContent() {
      toggleContentLoading(View.GONE, View.VISIBLE);
   }

   /**
    * Both views are looked up through the activity, and nothing changes when the activity is gone
    * or finishing.
    */
   private void toggleContentLoading(int loading, int content) {
      Activity activity = getActivity();
      if (activity != null && !activity.isFinishing()) {
         activity.findViewById(R.id.highlights_loading).setVisibility(loading);
         activity.findViewById(R.id.axon_highlights_scrollview).setVisibility(content);
      }
   }

   /**
    * Hides loading, content and the error panel so that only the no-sensor message remains
    * visible.
    */
   public void displayNoStepCounterSensorMessage() {
      Activity activity = getActivity();
      activity.findViewById(R.id.highlights_loading).setVisibility(View.GONE);
      activity.findViewById(R.id.axon_highlights_scrollview).setVisibility(View.GONE);
      errorContainer.setVisibility(View.GONE);
      scrollView.setVisibility(View.GONE);
      noSensorErrorContainer.setVisibility(View.VISIBLE);
   }

   /**
    * Null or empty input shows the empty-journeys text and hides the dots but keeps their space
    * (INVISIBLE), and it leaves the pager's current adapter in place.
    */
   public void showLatestTrains(final List<FrequentJourney> frequentJourneys) {
      if (frequentJourneys == null || frequentJourneys.isEmpty()) {
         analyticsHelper.sendHighlightsEmptyJourneys();
         latestTrainsEmptyView.setVisibility(View.VISIBLE);
         latestTrainsIndicator.setVisibility(View.INVISIBLE);
         return;
      }
      latestTrainsEmptyView.setVisibility(View.GONE);
      latestTrainsIndicator.setVisibility(View.VISIBLE);

      // Each card click opens that journey's schedule and reports a one-based position, e.g. the
      // first card sends 1.
      LatestTrainsAdapter adapter = new LatestTrainsAdapter(getActivity(), frequentJourneys, imageHelper, position -> {
         presenter.navigateToTrainSchedule(position);
         String sourceId = frequentJourneys.get(position).getSourceId();
         analyticsHelper.sendLatestTrainsClick(position + 1, sourceId);
      });
      adapter.setOnViewAllTrainsItemClickListener(() -> presenter.navigateToTimeline());
      latestTrainsPager.setAdapter(adapter);

      // Dots are rebuilt from the adapter's count, which may exceed the journey list size, and the
      // one for the pager's current page is selected.
      updateIndicator(adapter.getCount());
      setCurrentIndicatorPosition(latestTrainsPager.getCurrentItem());

      // After the next layout pass the listener removes itself and scrolls the page back to the
      // top; the version check picks the removal method that exists on the running API level.
      scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
               scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            scrollView.scrollTo(0, 0);
         }
      });
   }

   /**
    * Rebuilds the dot row from scratch; with zero or one page no dots are added, so a single card
    * shows no indicator.
    */
   private void updateIndicator(int size) {
      latestTrainsIndicator.removeAllViews();
      if (size > 1) {
         for (int i = 0; i < size; i++) {
            RadioButton radio = new RadioButton(getActivity());
            radio.setBackgroundResource(R.drawable.dot_indicator_selector);
            radio.setButtonDrawable(0);
            int width = (int) getResources().getDimension(R.dimen.card_selector_size);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(width,
                  width, 1);
            int margins = (int) getResources().getDimension(R.dimen.card_selector_margin);
            layoutParams.setMargins(margins, 0, margins, 0);
            radio.setLayoutParams(layoutParams);
            // Dots are disabled, so they only show position and can't be tapped to change it.
            radio.setEnabled(false);
            latestTrainsIndicator.addView(radio);
         }
      }
   }

   /**
    * Checks the dot at that index by its view id; an index with no dot, such as any index when
    * only one page exists, is ignored.
    */
   private void setCurrentIndicatorPosition(int position) {
      if (latestTrainsIndicator.getChildAt(position) != null) {
         latestTrainsIndicator.check(latestTrainsIndicator.getChildAt(position).getId());
      }
   }

   /**
    * A null, zero or negative counter shows the plain title; larger counts are capped at 50, e.g.
    * 73 shows as 50.
    */
   public void updateNewDetectedTrainsCounter(Integer counter) {
      String timelineText;
      if (counter == null || counter <= 0) {
         timelineText = getString(R.string.axon_highlights_timeline_title);
      } else {
         int displayCounter;
         if (counter > 50) {
            displayCounter = 50;
         } else {
            displayCounter = counter;
         }

         timelineText = getString(R.string.axon_highlights_timeline_title_with_counter, displayCounter);
         sumOfNewTrains += String.valueOf(displayCounter);
      }
      viewAllTimelineText.setText(timelineText);
   }

   /**
    * Shows the promotion section; the title has two lines, the initiative's title and then
    * PUIDOUX_TIME_RANGE.
    */
   public void updatePuidouxPromotionStat(TimelineInitiative timelineInitiative) {
      highlighOffersTitleView.setVisibility(View.VISIBLE);
      highlighOffersStatisticView.setVisibility(View.VISIBLE);
      String title = String.format("%s\n%s", timelineInitiative.getTitle(), PUIDOUX_TIME_RANGE);
      highlightPuidouxTitleTextView.setText(title);
      // The stat text is built from the days with eligible journeys and the goal, in that order,
      // through the format resource.
      statsPuidouxView.setText(getString(R.string.axon_highlights_promotion_stat, timelineInitiative.getDaysWithEligibleJourneys(), timelineInitiative.getGoal()));
      statsPuidouxView.setOnClickListener(view -> {
         final InfoDialogFragment dialog = InfoDialogFragment.newInstance(timelineInitiative.getTitle(), timelineInitiative.getDescription(), -1);
         // The dialog targets this fragment with REQUEST_INFO_FRAGMENT_CODE, so results from it
         // can come back here.
         dialog.setTargetFragment(this, REQUEST_INFO_FRAGMENT_CODE);
         dialog.show(getActivity().getSupportFragmentManager(), null);
      });
   }

   public void hidePuidouxPromotionContainer() {
      highlighOffersTitleView.setVisibility(View.GONE);
      highlighOffersStatisticView.setVisibility(View.GONE);
   }

   /**
    * Binds the statistics filter label; its click switches statFilter's period and asks the
    * presenter to reload statistics.
    */
   public void setFilterStatsText(HighlightDataFilter highlightDataFilter) {
      updateFilter(statsTitleSub, filterStatTextView, highlightDataFilter, () -> presenter.showStatsFor(highlightDataFilter));
   }

   public void setFilterSavingsText(HighlightDataFilter highlightDataFilter) {
      updateFilter(savingsTitleSub, filterSavingsTextView, highlightDataFilter, () -> presenter.showSavingsFor(highlightDataFilter));
   }

   /**
    * The clickable label shows the filter's target period, and the sub-title shows the current one
    * in brackets. A click reports the target, makes it current, then runs showData so the
    * presenter can load data for the new period.
    */
   private void updateFilter(TextView currentFilterTextView, TextView filterTextView, HighlightDataFilter highlightDataFilter, final Runnable showData) {
      filterTextView.setText(highlightDataFilter.getTargetFilter().getResource());
      updateCurrentFilterText(currentFilterTextView, highlightDataFilter.getCurrentFilter().getResource());

      filterTextView.setOnClickListener(v -> {
         analyticsHelper.sendHighlightsFilterChange(highlightDataFilter.getTargetFilter().getStringValue());
         highlightDataFilter.setFilter(highlightDataFilter.getTargetFilter());
         showData.run();
      });
   }

   /**
    * Wraps the resolved text in brackets, e.g. a resource reading 30 days becomes (30 days).
    */
   private void updateCurrentFilterText(TextView textView, int resource) {
      String currentFilterText = getString(resource);
      textView.setText(String.format("(%s)", currentFilterText));
   }
}
