/*
 * Wraps an inflated view tree and exposes 28 of its child views as typed final fields, so callers
 * reach them without their own lookups. The static bind method looks up each child by id in a
 * fixed order and stops at the first one that is absent, then throws with that id's resource name.
 * Only when every lookup succeeds does it call the private constructor. getRoot hands back the
 * view bind was given, narrowed to ConstraintLayout. The fields are final and set once, and the
 * binding keeps no other state.
 */
package app.binding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.SbbAdsView;
import ch.sbb.mobile.android.vnext.featureeasyride.views.BravaZoHeaderView;
import ch.sbb.mobile.android.vnext.featureeasyride.views.BravaZoSliderBox;
import ch.sbb.mobile.android.vnext.featureeasyride.views.opengl.AnimatedIlluView;
import ch.sbb.mobile.android.vnext.uicomponents.views.IllusConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbPaymentMethodsStackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.ShadowTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for the easy ride screen. Every view is required; a missing one makes {@link #bind(View)} throw.
 */
public final class BravaZoScreenBinding implements ViewBinding {
    /**
     * The view handed to bind, kept private and reached through getRoot; every public field below
     * is looked up among its descendants, not beside it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the id ad, not adView, so the field name and the layout id differ.
     */
    @NonNull
    public final SbbAdsView adView;

    @NonNull
    public final AnimatedIlluView animatedIllu;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final MaterialButton changeDepartureButton;

    /**
     * A ConstraintLayout Group draws nothing itself; changing its visibility changes the
     * visibility of each view it references, so a set of views can be shown or hidden together.
     */
    @NonNull
    public final Group checkedInInformation;

    @NonNull
    public final TextView classText;

    /**
     * Found under the platform content id rather than an id named after the field, so the layout
     * must give this view that id.
     */
    @NonNull
    public final IllusConstraintLayout contentLayout;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final SbbPaymentMethodsStackView creditCardStack;

    @NonNull
    public final RoundTextView bravaZoState;

    @NonNull
    public final ImageButton bravaZoTriggerAnimation;

    @NonNull
    public final MaterialButton errorActionButton;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final RoundConstraintLayout errorStateBottomSheet;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final TextView fromLabel;

    @NonNull
    public final BravaZoHeaderView header;

    @NonNull
    public final MaterialButton onboardingButton;

    @NonNull
    public final TextView onboardingTitle;

    @NonNull
    public final ConstraintLayout onboardingWelcome;

    @NonNull
    public final BravaZoSliderBox sliderBox;

    @NonNull
    public final FrameLayout sliderBoxBottomSheet;

    @NonNull
    public final Space space;

    @NonNull
    public final SbbToolbar toolbar;

    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View toolbarExtension;

    @NonNull
    public final ShadowTabLayout travelClassTabLayout;

    /**
     * A platform Chronometer, which once started shows the time elapsed since its base.
     */
    @NonNull
    public final Chronometer travelTime;

    @NonNull
    public final TextView travelTimeLabel;

    private BravaZoScreenBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull SbbAdsView adView,
        @NonNull AnimatedIlluView animatedIllu,
        @NonNull Barrier barrier,
        @NonNull MaterialButton changeDepartureButton,
        @NonNull Group checkedInInformation,
        @NonNull TextView classText,
        @NonNull IllusConstraintLayout contentLayout,
        @NonNull CoordinatorLayout coordinator,
        @NonNull SbbPaymentMethodsStackView creditCardStack,
        @NonNull RoundTextView bravaZoState,
        @NonNull ImageButton bravaZoTriggerAnimation,
        @NonNull MaterialButton errorActionButton,
        @NonNull TextView errorMessage,
        @NonNull RoundConstraintLayout errorStateBottomSheet,
        @NonNull TextView errorTitle,
        @NonNull TextView fromLabel,
        @NonNull BravaZoHeaderView header,
        @NonNull MaterialButton onboardingButton,
        @NonNull TextView onboardingTitle,
        @NonNull ConstraintLayout onboardingWelcome,
        @NonNull BravaZoSliderBox sliderBox,
        @NonNull FrameLayout sliderBoxBottomSheet,
        @NonNull Space space,
        @NonNull SbbToolbar toolbar,
        @NonNull View toolbarExtension,
        @NonNull ShadowTabLayout travelClassTabLayout,
        @NonNull Chronometer travelTime,
        @NonNull TextView travelTimeLabel
    ) {
        this.rootView = rootView;
        this.adView = adView;
        this.animatedIllu = animatedIllu;
        this.barrier = barrier;
        this.changeDepartureButton = changeDepartureButton;
        this.checkedInInformation = checkedInInformation;
        this.classText = classText;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.creditCardStack = creditCardStack;
        this.bravaZoState = bravaZoState;
        this.bravaZoTriggerAnimation = bravaZoTriggerAnimation;
        this.errorActionButton = errorActionButton;
        this.errorMessage = errorMessage;
        this.errorStateBottomSheet = errorStateBottomSheet;
        this.errorTitle = errorTitle;
        this.fromLabel = fromLabel;
        this.header = header;
        this.onboardingButton = onboardingButton;
        this.onboardingTitle = onboardingTitle;
        this.onboardingWelcome = onboardingWelcome;
        this.sliderBox = sliderBox;
        this.sliderBoxBottomSheet = sliderBoxBottomSheet;
        this.space = space;
        this.toolbar = toolbar;
        this.toolbarExtension = toolbarExtension;
        this.travelClassTabLayout = travelClassTabLayout;
        this.travelTime = travelTime;
        this.travelTimeLabel = travelTimeLabel;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers get layout methods
     * without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView is a ConstraintLayout holding every required id among its
     * descendants. Views are checked in the order below and the first absent one ends the search,
     * so later ones are never looked up. For example, if classText is missing, adView through
     * checkedInInformation have already been found, id still holds classText's id, and the
     * exception names classText.
     */
    @NonNull
    public static BravaZoScreenBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it is still in scope and holds
        // the id of the view that was not found.
        int id;
        // A labeled block: each break leaves it and falls through to the error path, while the
        // success path returns from inside, so the code after the block runs only on failure.
        missingId: {
            id = R.id.ad;
            // findChildViewById searches the views under rootView and yields null when none has
            // the id. The result is cast to the declared type, so a view of another class with
            // this id throws ClassCastException here instead of taking the missing-view path.
            SbbAdsView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.animatedIllu;
            AnimatedIlluView animatedIllu = ViewBindings.findChildViewById(rootView, id);
            if (animatedIllu == null) {
                break missingId;
            }

            // This id comes from another package's id class than most lookups here; coordinator
            // and toolbar are looked up the same way.
            id = ch.ubique.sbb.lib.R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.changeDepartureButton;
            MaterialButton changeDepartureButton = ViewBindings.findChildViewById(rootView, id);
            if (changeDepartureButton == null) {
                break missingId;
            }

            id = R.id.checkedInInformation;
            Group checkedInInformation = ViewBindings.findChildViewById(rootView, id);
            if (checkedInInformation == null) {
                break missingId;
            }

            id = R.id.classText;
            TextView classText = ViewBindings.findChildViewById(rootView, id);
            if (classText == null) {
                break missingId;
            }

            id = android.R.id.content;
            IllusConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ch.ubique.sbb.lib.R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.creditCardStack;
            SbbPaymentMethodsStackView creditCardStack = ViewBindings.findChildViewById(rootView, id);
            if (creditCardStack == null) {
                break missingId;
            }

            id = R.id.bravaZoState;
            RoundTextView bravaZoState = ViewBindings.findChildViewById(rootView, id);
            if (bravaZoState == null) {
                break missingId;
            }

            id = R.id.bravaZoTriggerAnimation;
            ImageButton bravaZoTriggerAnimation = ViewBindings.findChildViewById(rootView, id);
            if (bravaZoTriggerAnimation == null) {
                break missingId;
            }

            id = R.id.errorActionButton;
            MaterialButton errorActionButton = ViewBindings.findChildViewById(rootView, id);
            if (errorActionButton == null) {
                break missingId;
            }

            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.errorStateBottomSheet;
            RoundConstraintLayout errorStateBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (errorStateBottomSheet == null) {
                break missingId;
            }

            id = R.id.errorTitle;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.fromLabel;
            TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
            if (fromLabel == null) {
                break missingId;
            }

            id = R.id.header;
            BravaZoHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.onboardingButton;
            MaterialButton onboardingButton = ViewBindings.findChildViewById(rootView, id);
            if (onboardingButton == null) {
                break missingId;
            }

            id = R.id.onboardingTitle;
            TextView onboardingTitle = ViewBindings.findChildViewById(rootView, id);
            if (onboardingTitle == null) {
                break missingId;
            }

            id = R.id.onboardingWelcome;
            ConstraintLayout onboardingWelcome = ViewBindings.findChildViewById(rootView, id);
            if (onboardingWelcome == null) {
                break missingId;
            }

            id = R.id.sliderBox;
            BravaZoSliderBox sliderBox = ViewBindings.findChildViewById(rootView, id);
            if (sliderBox == null) {
                break missingId;
            }

            id = R.id.sliderBoxBottomSheet;
            FrameLayout sliderBoxBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (sliderBoxBottomSheet == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarExtension;
            View toolbarExtension = ViewBindings.findChildViewById(rootView, id);
            if (toolbarExtension == null) {
                break missingId;
            }

            id = R.id.travelClassTabLayout;
            ShadowTabLayout travelClassTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (travelClassTabLayout == null) {
                break missingId;
            }

            id = R.id.travelTime;
            Chronometer travelTime = ViewBindings.findChildViewById(rootView, id);
            if (travelTime == null) {
                break missingId;
            }

            id = R.id.travelTimeLabel;
            TextView travelTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (travelTimeLabel == null) {
                break missingId;
            }

            // The cast needs rootView to be a ConstraintLayout; any other root type throws
            // ClassCastException even after every child was found. Arguments must follow the
            // constructor's parameter order, and several neighbours share a type (errorTitle and
            // fromLabel are both TextView), so a swap would still compile but bind the wrong
            // views.
            return new BravaZoScreenBinding((ConstraintLayout) rootView, adView, animatedIllu, barrier,
                changeDepartureButton, checkedInInformation, classText, contentLayout, coordinator,
                creditCardStack, bravaZoState, bravaZoTriggerAnimation, errorActionButton, errorMessage,
                errorStateBottomSheet, errorTitle, fromLabel, header, onboardingButton, onboardingTitle,
                onboardingWelcome, sliderBox, sliderBoxBottomSheet, space, toolbar, toolbarExtension,
                travelClassTabLayout, travelTime, travelTimeLabel);
        }
        // Turns the failing id into its full resource name, of the form package:id/entry, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here at bind time means no binding with a null field is ever created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
