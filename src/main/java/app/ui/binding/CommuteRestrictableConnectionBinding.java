/*
 * Binds a connection row whose RoundConstraintLayout root contains a checkbox, several text and
 * image views, a PearlCordView, a TransportIdentifierView and ConstraintLayout helpers. inflate
 * creates the row detached, adds it to parent only when asked, and hands the root to bind. bind
 * looks up all seventeen child views in a fixed order and stops at the first missing id to throw.
 * Otherwise it passes them positionally to the private constructor, so each public field is
 * non-null and final for the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord.PearlCordView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class CommuteRestrictableConnectionBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final SbbCheckbox checkbox;

  @NonNull
  public final TextView daysText;

  @NonNull
  public final TextView directionText;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing; it is still bound like any widget,
   * so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier durationBarrier;

  /**
   * Space draws nothing, yet it is a required view and its absence aborts binding.
   */
  @NonNull
  public final Space durationStartAnchor;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView durationTextBlocker;

  @NonNull
  public final TextView footpathEndDuration;

  @NonNull
  public final ImageView footpathEndIcon;

  @NonNull
  public final TextView footpathStartDuration;

  @NonNull
  public final ImageView footpathStartIcon;

  @NonNull
  public final TextView headerDepartureTimeText;

  @NonNull
  public final TextView headerDestinationTimeText;

  /**
   * Both Guideline fields are required as well; a layout without either guideline cannot be bound
   * by this class.
   */
  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline specialPriceTeaserGuideline;

  @NonNull
  public final PearlCordView trainLine;

  @NonNull
  public final TransportIdentifierView transportIdentifier;

  /**
   * Arguments are positional and eight of them are TextViews, so swapping two of them in the bind
   * call still compiles but wires the wrong views to the fields.
   */
  private CommuteRestrictableConnectionBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull SbbCheckbox checkbox, @NonNull TextView daysText, @NonNull TextView directionText,
      @NonNull Barrier durationBarrier, @NonNull Space durationStartAnchor,
      @NonNull TextView durationText, @NonNull TextView durationTextBlocker,
      @NonNull TextView footpathEndDuration, @NonNull ImageView footpathEndIcon,
      @NonNull TextView footpathStartDuration, @NonNull ImageView footpathStartIcon,
      @NonNull TextView headerDepartureTimeText, @NonNull TextView headerDestinationTimeText,
      @NonNull Guideline rightGuideline, @NonNull Guideline specialPriceTeaserGuideline,
      @NonNull PearlCordView trainLine, @NonNull TransportIdentifierView transportIdentifier) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.daysText = daysText;
    this.directionText = directionText;
    this.durationBarrier = durationBarrier;
    this.durationStartAnchor = durationStartAnchor;
    this.durationText = durationText;
    this.durationTextBlocker = durationTextBlocker;
    this.footpathEndDuration = footpathEndDuration;
    this.footpathEndIcon = footpathEndIcon;
    this.footpathStartDuration = footpathStartDuration;
    this.footpathStartIcon = footpathStartIcon;
    this.headerDepartureTimeText = headerDepartureTimeText;
    this.headerDestinationTimeText = headerDestinationTimeText;
    this.rightGuideline = rightGuideline;
    this.specialPriceTeaserGuideline = specialPriceTeaserGuideline;
    this.trainLine = trainLine;
    this.transportIdentifier = transportIdentifier;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommuteRestrictableConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach off returns the inflated row root itself, which bind casts; passing parent still lets
    // the inflater apply its layout params.
    View root = inflater.inflate(R.layout.item_commute_restrictable_connection, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommuteRestrictableConnectionBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    // Lookups follow the constructor's parameter order. If the first eight succeed and
    // footpathEndIcon is missing, id holds R.id.footpathEndIcon at the break and the remaining
    // eight lookups never run.
    missingId: {
      id = R.id.checkbox;
      SbbCheckbox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.daysText;
      TextView daysText = ViewBindings.findChildViewById(rootView, id);
      if (daysText == null) {
        break missingId;
      }

      id = R.id.directionText;
      TextView directionText = ViewBindings.findChildViewById(rootView, id);
      if (directionText == null) {
        break missingId;
      }

      // The helper lookups use the same null check as the widgets, so the layout must define them
      // with exactly these ids.
      id = R.id.durationBarrier;
      Barrier durationBarrier = ViewBindings.findChildViewById(rootView, id);
      if (durationBarrier == null) {
        break missingId;
      }

      id = R.id.durationStartAnchor;
      Space durationStartAnchor = ViewBindings.findChildViewById(rootView, id);
      if (durationStartAnchor == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.durationTextBlocker;
      TextView durationTextBlocker = ViewBindings.findChildViewById(rootView, id);
      if (durationTextBlocker == null) {
        break missingId;
      }

      id = R.id.footpathEndDuration;
      TextView footpathEndDuration = ViewBindings.findChildViewById(rootView, id);
      if (footpathEndDuration == null) {
        break missingId;
      }

      id = R.id.footpathEndIcon;
      ImageView footpathEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathEndIcon == null) {
        break missingId;
      }

      id = R.id.footpathStartDuration;
      TextView footpathStartDuration = ViewBindings.findChildViewById(rootView, id);
      if (footpathStartDuration == null) {
        break missingId;
      }

      id = R.id.footpathStartIcon;
      ImageView footpathStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathStartIcon == null) {
        break missingId;
      }

      id = R.id.headerDepartureTimeText;
      TextView headerDepartureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (headerDepartureTimeText == null) {
        break missingId;
      }

      id = R.id.headerDestinationTimeText;
      TextView headerDestinationTimeText = ViewBindings.findChildViewById(rootView, id);
      if (headerDestinationTimeText == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.specialPriceTeaserGuideline;
      Guideline specialPriceTeaserGuideline = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceTeaserGuideline == null) {
        break missingId;
      }

      // findChildViewById is generic, so the declared variable type fixes the expected class; a
      // layout that puts another view class under this id fails with ClassCastException, not with
      // the missing-view message.
      id = R.id.trainLine;
      PearlCordView trainLine = ViewBindings.findChildViewById(rootView, id);
      if (trainLine == null) {
        break missingId;
      }

      // This is the last lookup; a missing transportIdentifier is reported only when every earlier
      // view was found.
      id = R.id.transportIdentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast throws ClassCastException
      // for any root that is not a RoundConstraintLayout.
      return new CommuteRestrictableConnectionBinding((RoundConstraintLayout) rootView, checkbox,
          daysText, directionText, durationBarrier, durationStartAnchor, durationText,
          durationTextBlocker, footpathEndDuration, footpathEndIcon, footpathStartDuration,
          footpathStartIcon, headerDepartureTimeText, headerDestinationTimeText, rightGuideline,
          specialPriceTeaserGuideline, trainLine, transportIdentifier);
    }
    // id is definitely assigned here because every break follows an assignment, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
