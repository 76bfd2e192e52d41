/*
 * Runs the onboarding walkthrough: a ViewPager with IntroductionAdapter pages, a dot indicator
 * built as disabled radio buttons, a skip text and a next button. onCreateView binds the views,
 * wires the listeners and sets the adapter. Each page change stores currentPage, sends viewed
 * analytics, moves the checked dot and hides skip on page 2. Next advances from pages 0 and 1 and,
 * on page 2, ends the introduction through the host activity; skip ends it from any page. Pages 0
 * to 2 map to the step 1 to 3 analytics labels, and the action bar is hidden while this shows and
 * shown again in onStop.
 */
package com.cyletec.ui.sbb.cockpit.introduction.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.cockpit.introduction.view.adapter.IntroductionAdapter;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

public class IntroductionFragment extends Fragment {

    private static final String TAG = "IntroductionFragment";
    private boolean isDeviceChange;
    /**
     * Changed only in onPageSelected; it starts at 0 and drives the next, skip and analytics
     * switches.
     */
    private int currentPage;
    private ViewPager introductionViewPager;
    private RadioGroup introductionIndicator;
    private TextView skipText;
    private Button nextButton;
    private TravelAssistantActivity activity;
    private InternalAnalyticsHelper analyticsHelper;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so the
     * analytics helper is taken from the module here.
     */
    public IntroductionFragment() {
        this(TravelCockpitModule.provideInternalAnalyticsHelper());
    }

    /**
     * Lint flags non-default fragment constructors; this one is private and reached only through
     * the public one.
     */
    @SuppressLint("ValidFragment")
    private IntroductionFragment(InternalAnalyticsHelper analyticsHelper) {
        this.analyticsHelper = analyticsHelper;
    }

    private void bindViews(View view) {
        skipText = view.findViewById(R.id.introduction_skip_text);
        nextButton = view.findViewById(R.id.introduction_next_button);
        introductionViewPager = view.findViewById(R.id.introduction_recycler);
        introductionIndicator = view.findViewById(R.id.introduction_view_group_radio);
    }

    public static IntroductionFragment newInstance() {
        return new IntroductionFragment();
    }

    /**
     * Trace: on page 1 this sends the step 2 continue event and moves the pager to page 2. On page
     * 2 it sends step 3 and finishes without moving. Any other page does nothing.
     */
    private void onNextButtonClick() {
        switch (currentPage) {
            case 0:
                onNextClickedAnalytics(0);
                break;
            case 1:
                onNextClickedAnalytics(1);
                break;
            case 2:
                onNextClickedAnalytics(2);
                onSkipButtonClick(false);
                return;
            default:
                return;
        }
        // currentPage is not incremented here; the pager's onPageSelected callback updates it
        // after the move.
        introductionViewPager.setCurrentItem(currentPage + 1);
    }

    private void onNextClickedAnalytics(int currentPage) {
        Log.d(TAG, "onNextClickedAnalytics " + currentPage);
        switch (currentPage) {
            case 0:
                analyticsHelper.sendOnboardingContinueButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_1));
                break;
            case 1:
                analyticsHelper.sendOnboardingContinueButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_2));
                break;
            case 2:
                analyticsHelper.sendOnboardingContinueButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_3));
                break;
        }
    }

    /**
     * Called with false from the next button on the last page, so only a real skip press sends
     * skip analytics.
     */
    private void onSkipButtonClick(boolean isSkipButtonPressed) {
        activity.onIntroducingFinished();

        if (isSkipButtonPressed) {
            onSkipClickedAnalytics();
        }
    }

    private void onSkipClickedAnalytics() {
        Log.d(TAG, "onSkipClickedAnalytics " + currentPage);
        switch (currentPage) {
            case 0:
                analyticsHelper.sendOnboardingSkipButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_1));
                break;
            case 1:
                analyticsHelper.sendOnboardingSkipButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_2));
                break;
            case 2:
                analyticsHelper.sendOnboardingSkipButtonClicked(getString(R.string.axon_analytic_screen_onboard_step_3));
                break;
        }
    }

    private void onViewedAnalytics(int currentPage) {
        Log.d(TAG, "onViewedAnalytics " + currentPage);
        switch (currentPage) {
            case 0:
                analyticsHelper.sendOnboardingViewed(getString(R.string.axon_analytic_screen_onboard_step_1));
                break;
            case 1:
                analyticsHelper.sendOnboardingViewed(getString(R.string.axon_analytic_screen_onboard_step_2));
                break;
            case 2:
                analyticsHelper.sendOnboardingViewed(getString(R.string.axon_analytic_screen_onboard_step_3));
                break;
        }
    }

    /**
     * getChildAt returns null past the last dot, for example when fewer than two pages built no
     * dots at all.
     */
    private void setCurrentIndicatorPosition(int index) {
        if (introductionIndicator.getChildAt(index) != null) {
            introductionIndicator.check(introductionIndicator.getChildAt(index).getId());
        }
    }

    private void setupListeners() {
        introductionViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                onViewedAnalytics(position);

                // Skips moving the dot once the host activity is finishing.
                if (activity != null && !activity.isFinishing()) {

                    setCurrentIndicatorPosition(position);
                }

                // INVISIBLE hides skip on page 2 but keeps its layout space, so the other controls
                // do not shift.
                if (position == 2) {
                    skipText.setVisibility(View.INVISIBLE);
                } else {
                    skipText.setVisibility(View.VISIBLE);
                }
            }
        });

        nextButton.setOnClickListener(view -> onNextButtonClick());

        skipText.setOnClickListener(view -> onSkipButtonClick(true));

    }


    /**
     * A single page gets no dots. Each dot is disabled so it only shows selection, and
     * setButtonDrawable(0) removes the radio circle, leaving the selector background as the dot.
     */
    private void updateIndicator(int itemsLength) {
        if (itemsLength > 1) {
            for (int i = 0; i < itemsLength; i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setBackgroundResource(R.drawable.dot_indicator_selector);

                radioButton.setButtonDrawable(0);
                int dimension = (int) getResources().getDimension(R.dimen.card_selector_size);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dimension, dimension, 1.0f);
                int margin = (int) getResources().getDimension(R.dimen.card_selector_margin);
                params.setMargins(margin, 0, margin, 0);
                radioButton.setLayoutParams(params);
                radioButton.setEnabled(false);
                introductionIndicator.addView(radioButton);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        // The cast assumes the host is a TravelAssistantActivity; any other host throws
        // ClassCastException.
        activity = (TravelAssistantActivity) getActivity();
        // Hidden for the walkthrough and shown again in onStop.
        activity.getSupportActionBar().hide();
        bindViews(view);
        setupListeners();

        showIntroduction();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.activity.getSupportActionBar().show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page listener reports only later selections, so the viewed event for the first page
        // is sent here.
        onViewedAnalytics(0);

    }


    public void showIntroduction() {
        IntroductionAdapter pagerAdapter = new IntroductionAdapter(getActivity());
        introductionViewPager.setAdapter(pagerAdapter);

        // The dot count follows the adapter's page count, and the first dot is checked to match
        // the pager's starting page.
        updateIndicator(pagerAdapter.getCount());
        setCurrentIndicatorPosition(0);
    }
}
