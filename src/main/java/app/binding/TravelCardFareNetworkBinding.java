/*
 * Gathers the travel card fare network screen's views into one object: class tabs, zone input and
 * radio buttons, a picker with its info icon and text, save and delete buttons, and the loading
 * and full-screen error views. The caller inflates the layout elsewhere and passes its root to
 * bind. bind looks up seventeen children in a fixed order, treats the root itself as the content
 * container, and returns a binding only when every lookup succeeds. All fields are final and set
 * once by the private constructor, so a binding is fixed to one view tree.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ShadowTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.ubique.sbb.lib.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of the travel card fare network layout, looked up once in
 * bind so callers never search by ID again.
 */
public final class TravelCardFareNetworkBinding implements ViewBinding {
  /**
   * Same object as contentContainer; both are set from the one rootView passed to bind.
   */
  private final FrameLayout rootView;

  /**
   * A constraint Barrier only positions other views, but bind still requires it, so a layout
   * without it fails to bind.
   */
  public final Barrier barrier;

  /**
   * chooseMideTixContainer and travelCardZoneContainer are typed as RoundFrameLayout, so callers
   * can use that class's methods without casting.
   */
  public final RoundFrameLayout chooseMideTixContainer;

  public final SbbDropDownPicker chooseMideTixDropDownPicker;

  /**
   * Not a looked-up child but the root itself, so any change made through it applies to the whole
   * layout.
   */
  public final FrameLayout contentContainer;

  public final NestedScrollView contentScrollView;

  /**
   * deleteTravelcard and travelCardSaveButton share the type MaterialButton, so swapping their ids
   * in the layout would still bind without any error.
   */
  public final MaterialButton deleteTravelcard;

  public final ImageView mideTixInfoIcon;

  public final TextView mideTixInfoText;

  public final ErrorView fullscreenErrorView;

  public final SbbLoadingView loadingView;

  /**
   * Both radio buttons are held as separate fields and also through travelCardZoneRadioGroup. Each
   * is looked up on its own, so bind does not check that the buttons sit inside that group.
   */
  public final MaterialRadioButton radioButtonAllZones;

  public final MaterialRadioButton radioButtonSingleZones;

  /**
   * bind only checks that this tab layout exists, not how many tabs it has.
   */
  public final ShadowTabLayout travelCardClass;

  public final MaterialButton travelCardSaveButton;

  public final RoundFrameLayout travelCardZoneContainer;

  public final SbbTextInputLayout travelCardZoneInput;

  public final DividerView travelCardZoneInputDivider;

  public final RadioGroup travelCardZoneRadioGroup;

  /**
   * Private, so only bind creates instances, and only after all seventeen lookups have returned
   * non-null views.
   */
  private TravelCardFareNetworkBinding(FrameLayout rootView, Barrier barrier,
      RoundFrameLayout chooseMideTixContainer,
      SbbDropDownPicker chooseMideTixDropDownPicker,
      FrameLayout contentContainer, NestedScrollView contentScrollView,
      MaterialButton deleteTravelcard, ImageView mideTixInfoIcon,
      TextView mideTixInfoText, ErrorView fullscreenErrorView,
      SbbLoadingView loadingView, MaterialRadioButton radioButtonAllZones,
      MaterialRadioButton radioButtonSingleZones, ShadowTabLayout travelCardClass,
      MaterialButton travelCardSaveButton,
      RoundFrameLayout travelCardZoneContainer,
      SbbTextInputLayout travelCardZoneInput,
      DividerView travelCardZoneInputDivider,
      RadioGroup travelCardZoneRadioGroup) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.chooseMideTixContainer = chooseMideTixContainer;
    this.chooseMideTixDropDownPicker = chooseMideTixDropDownPicker;
    this.contentContainer = contentContainer;
    this.contentScrollView = contentScrollView;
    this.deleteTravelcard = deleteTravelcard;
    this.mideTixInfoIcon = mideTixInfoIcon;
    this.mideTixInfoText = mideTixInfoText;
    this.fullscreenErrorView = fullscreenErrorView;
    this.loadingView = loadingView;
    this.radioButtonAllZones = radioButtonAllZones;
    this.radioButtonSingleZones = radioButtonSingleZones;
    this.travelCardClass = travelCardClass;
    this.travelCardSaveButton = travelCardSaveButton;
    this.travelCardZoneContainer = travelCardZoneContainer;
    this.travelCardZoneInput = travelCardZoneInput;
    this.travelCardZoneInputDivider = travelCardZoneInputDivider;
    this.travelCardZoneRadioGroup = travelCardZoneRadioGroup;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child in a fixed order and throws on the first one that is absent, so
   * a returned binding never holds a null view.
   */
  public static TravelCardFareNetworkBinding bind(View rootView) {
    // Assigned only inside the block, one id per step. Reading it after the block compiles because
    // every break follows an assignment.
    int id;
    // Each lookup stores its ID in id before testing the result, so a break always leaves id
    // naming the view that was not found.
    missingId: {
      // This ID comes from the library R class while the rest come from the app R class; moving
      // the barrier to another resource set changes which ID must be used here.
      id = R.id.barrier;
      // The lookup searches only the descendants of rootView, so a root that carries this id does
      // not count.
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // From here on every id is taken from the vnext R class, written fully qualified because the
      // imported R is the library one.
      id = ch.sbb.mobile.android.vnext.R.id.chooseMideTixContainer;
      RoundFrameLayout chooseMideTixContainer = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chooseMideTixContainer == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.chooseMideTixDropDownPicker;
      SbbDropDownPicker chooseMideTixDropDownPicker = (SbbDropDownPicker) ViewBindings.findChildViewById(rootView, id);
      if (chooseMideTixDropDownPicker == null) {
        break missingId;
      }

      // contentContainer is the root itself rather than a child lookup, so it cannot be missing
      // and is the same object as getRoot().
      FrameLayout contentContainer = (FrameLayout) rootView;

      // rootView has already been cast for contentContainer. A root that is not a FrameLayout
      // therefore throws ClassCastException at that cast, after only the first three lookups and
      // before any of those below.
      id = ch.sbb.mobile.android.vnext.R.id.contentScrollView;
      NestedScrollView contentScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.deleteTravelcard;
      MaterialButton deleteTravelcard = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteTravelcard == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.mideTixInfoIcon;
      ImageView mideTixInfoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mideTixInfoIcon == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.mideTixInfoText;
      TextView mideTixInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mideTixInfoText == null) {
        break missingId;
      }

      // The loading and error views get no special treatment: a missing form field fails bind even
      // when these two are present.
      id = ch.sbb.mobile.android.vnext.R.id.fullscreenErrorView;
      ErrorView fullscreenErrorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenErrorView == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.loadingView;
      SbbLoadingView loadingView = (SbbLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The radio buttons are found by their own ids before the group is looked up, so only the
      // ids matter, not where the buttons sit in the layout.
      id = ch.sbb.mobile.android.vnext.R.id.radioButtonAllZones;
      MaterialRadioButton radioButtonAllZones = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAllZones == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.radioButtonSingleZones;
      MaterialRadioButton radioButtonSingleZones = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSingleZones == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelCardClass;
      ShadowTabLayout travelCardClass = (ShadowTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (travelCardClass == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelCardSaveButton;
      MaterialButton travelCardSaveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (travelCardSaveButton == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelCardZoneContainer;
      RoundFrameLayout travelCardZoneContainer = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (travelCardZoneContainer == null) {
        break missingId;
      }

      // travelCardZoneInput is the input layout wrapper; bind looks up none of its children.
      id = ch.sbb.mobile.android.vnext.R.id.travelCardZoneInput;
      SbbTextInputLayout travelCardZoneInput = (SbbTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (travelCardZoneInput == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelCardZoneInputDivider;
      DividerView travelCardZoneInputDivider = (DividerView) ViewBindings.findChildViewById(rootView, id);
      if (travelCardZoneInputDivider == null) {
        break missingId;
      }

      // Final lookup; a break here reports travelCardZoneRadioGroup, the last name in the fixed
      // order.
      id = ch.sbb.mobile.android.vnext.R.id.travelCardZoneRadioGroup;
      RadioGroup travelCardZoneRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (travelCardZoneRadioGroup == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout here, so a layout whose root is another type fails with
      // ClassCastException instead of the missing view message.
      return new TravelCardFareNetworkBinding((FrameLayout) rootView, barrier,
          chooseMideTixContainer, chooseMideTixDropDownPicker, contentContainer,
          contentScrollView, deleteTravelcard, mideTixInfoIcon, mideTixInfoText,
          fullscreenErrorView, loadingView, radioButtonAllZones, radioButtonSingleZones,
          travelCardClass, travelCardSaveButton, travelCardZoneContainer, travelCardZoneInput,
          travelCardZoneInputDivider, travelCardZoneRadioGroup);
    }
    // Reached only by a break; the resource name turns the failing ID into a readable entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch that type also catch a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
