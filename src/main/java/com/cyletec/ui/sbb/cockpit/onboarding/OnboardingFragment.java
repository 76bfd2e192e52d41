/*
 * Runs the onboarding screen where the user accepts the terms before continuing. onCreate reads
 * the device-change flag from the arguments before onCreateView uses it to choose between an alert
 * and a padlock image. onCreateView binds the views, sets fonts and wires the checkbox, the
 * Continue button and a tappable terms link. Taps go both to analytics and to the presenter. The
 * presenter gets this fragment only in onViewCreated and calls back into showError,
 * hideTermsAndConditions and showEnableButton.
 */
package com.cyletec.ui.sbb.cockpit.onboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletec.ui.R;
import com.cyletec.ui.common.LoadableInterface;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

public class OnboardingFragment extends Fragment {

    /**
     * Key that newInstance writes into the arguments and onCreate reads back.
     */
    private static String EXTRA_DEVICE_CHANGE_KEY = "device_change";

    private final OnboardingPresenter presenter;
    private final InternalAnalyticsHelper analyticsHelper;
    private LoadableInterface loadableInterface;
    /**
     * Stays false when the fragment has no arguments bundle, for example when it is built with the
     * public constructor instead of newInstance.
     */
    private boolean isDeviceChanged = false;

    private View termsViewGroup;
    private Button btnContinue;
    private CheckBox checkBox;
    private TextView tvTermsAndConditions;
    private RelativeLayout rlAlert;
    private ImageView imgPadLock;

    /**
     * The framework recreates fragments through a public no-argument constructor, so collaborators
     * are fetched from the module here rather than passed in.
     */
    public OnboardingFragment() {
        this(
                TravelCockpitModule.provideOnboardingPresenter(),
                TravelCockpitModule.provideInternalAnalyticsHelper()
        );
    }

    @SuppressLint("ValidFragment")
    private OnboardingFragment(final OnboardingPresenter onboardingPresenter, final InternalAnalyticsHelper analyticsHelper) {
        this.presenter = onboardingPresenter;
        this.analyticsHelper = analyticsHelper;
    }

    /**
     * The flag is stored in the arguments rather than a field, so it survives the fragment being
     * recreated after a configuration change or process death.
     */
    public static OnboardingFragment newInstance( final boolean isDeviceChanged) {
        final OnboardingFragment fragment = new OnboardingFragment();
        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_DEVICE_CHANGE_KEY, isDeviceChanged);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(final View view) {
        tvTermsAndConditions = (TextView)view.findViewById(R.id.tv_terms_and_conditions);
        termsViewGroup = view.findViewById(R.id.la_tos_confirming);
        btnContinue = (Button)view.findViewById(R.id.btn_enable);
        checkBox = (CheckBox)view.findViewById(R.id.cb_tos);
        rlAlert = (RelativeLayout)view.findViewById(R.id.rl_user_logged_in_alert);
        imgPadLock = (ImageView)view.findViewById(R.id.img_padlock);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Kept only when the host implements LoadableInterface; otherwise the field stays null.
        if (context instanceof LoadableInterface) {
            loadableInterface = (LoadableInterface)context;
        }
    }

    @Override
    public void onDetach() {
        loadableInterface = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(
            final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState
    ) {
        final View inflate = inflater.inflate(R.layout.fragment_onboarding, container, false);
        // bindViews must run before setTypeface and the listener setup, since both use the bound
        // fields.
        bindViews(inflate);
        setTypeface(inflate);

        // The button's enabled state follows the checkbox, so this normally fires only after the
        // terms box is checked.
        btnContinue.setOnClickListener(v -> {
            analyticsHelper.sendOnboardingAcceptedTermTap();
            presenter.onNextButtonClicked();
        });

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            analyticsHelper.sendTermsAndConditionsCheckboxActioned(isChecked);
            // Unchecking disables Continue again; showEnableButton can enable it without the box
            // being checked.
            btnContinue.setEnabled(isChecked);
        });
        ClickableSpan termsClicker = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                analyticsHelper.sendTermsAndConditionsLinkClicked();
                presenter.onTermsAndConditionsClicked();
            }
            };
        // Exactly one of the two is visible: the device-change alert replaces the padlock image
        // when the flag is true.
        rlAlert.setVisibility(isDeviceChanged ? View.VISIBLE : View.GONE);
        imgPadLock.setVisibility(isDeviceChanged ? View.GONE : View.VISIBLE);
        setTermsMessage(termsClicker);

        return inflate;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs the presenter's fragment reference is unset, so presenter methods that
        // touch the view must not be called before the view exists.
        presenter.setView(this);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Arguments are null when the fragment was not made through newInstance, leaving the flag
        // false.
        if(args!=null){
            isDeviceChanged = args.getBoolean(EXTRA_DEVICE_CHANGE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including when the user comes back from the terms page.
        analyticsHelper.sendOnboardingViewedEvent(getString(R.string.axon_analytic_screen_term));
    }

    public void showError(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void hideTermsAndConditions() {
        termsViewGroup.setVisibility(View.GONE);
    }

    public void showEnableButton() {
        btnContinue.setEnabled(true);
    }

    private void setTermsMessage(final ClickableSpan termsClicker) {
        final String url = getString(R.string.onboarding_card_terms_and_conditions);
        final String termsCardMessage = getString(R.string.onboarding_card_tos_message, url);

        final int urlStart = termsCardMessage.indexOf(url);
        final int urlEnd = urlStart + url.length();

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(termsCardMessage);

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the clickable
        // span.
        spannableStringBuilder.setSpan(
                termsClicker, urlStart, urlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        tvTermsAndConditions.setText(spannableStringBuilder);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the default coloured background that would otherwise flash
        // over the link when it is pressed.
        tvTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
    }

    private void setTypeface(final View view) {

        // The same light typeface is applied to the header, message, button and terms text.
        final Typeface typeface = FontCache.getTypeface(getString(R.string.sbb_web_light), getActivity());

        ((TextView)view.findViewById(R.id.tv_onboarding_header)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.tv_onboarding_message)).setTypeface(typeface);
        ((Button)view.findViewById(R.id.btn_enable)).setTypeface(typeface);
        tvTermsAndConditions.setTypeface(typeface, Typeface.NORMAL);
    }
}
