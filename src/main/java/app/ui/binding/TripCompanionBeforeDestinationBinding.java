/*
 * Wraps one inflated trip-companion destination row, exposing its root and nine child views as
 * final fields. inflate creates the view without attaching it, optionally adds it to the parent,
 * and hands it to bind. bind resolves each child by ID through ViewBindings and builds the
 * instance through the private constructor. The object holds no state beyond these view
 * references, so holders can keep it and write into the fields directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.TrackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for item_trip_companion_before_destination; the root must be a RoundLinearLayout and all
 * nine children must exist, or bind throws.
 */
public final class TripCompanionBeforeDestinationBinding implements ViewBinding {
  /**
   * Kept private; getRoot hands out the same object typed as RoundLinearLayout, so callers need no
   * cast.
   */
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView arrivalDelayText;

  @NonNull
  public final TextView arrivalTimeText;

  @NonNull
  public final TrackView arrivalTrack;

  @NonNull
  public final LinearLayout footpathContent;

  @NonNull
  public final TextView footpathDuration;

  @NonNull
  public final TextView footpathHeader;

  @NonNull
  public final ImageView footpathStartIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private TripCompanionBeforeDestinationBinding(@NonNull RoundLinearLayout rootView,
      @NonNull TextView addressText, @NonNull TextView arrivalDelayText,
      @NonNull TextView arrivalTimeText, @NonNull TrackView arrivalTrack,
      @NonNull LinearLayout footpathContent, @NonNull TextView footpathDuration,
      @NonNull TextView footpathHeader, @NonNull ImageView footpathStartIcon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.arrivalDelayText = arrivalDelayText;
    this.arrivalTimeText = arrivalTimeText;
    this.arrivalTrack = arrivalTrack;
    this.footpathContent = footpathContent;
    this.footpathDuration = footpathDuration;
    this.footpathHeader = footpathHeader;
    this.footpathStartIcon = footpathStartIcon;
    this.titleText = titleText;
  }

  /**
   * Narrows ViewBinding's View return type; this is the very view that was passed to bind.
   */
  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripCompanionBeforeDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_trip_companion_before_destination, parent, false);
    // Parent is nullable, so attachToParent=true with a null parent throws a NullPointerException
    // here.
    if (attachToParent) {
      // The view already carries layout params that the inflater made from parent, and addView
      // reuses them.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripCompanionBeforeDestinationBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Each failed lookup jumps past the constructor with id still holding the missing view's ID,
    // so the message names the first absent child.
    missingId: {
      id = R.id.addressText;
      // ViewBindings.findChildViewById searches below the root, so the root's own ID never
      // satisfies a lookup.
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.arrivalDelayText;
      TextView arrivalDelayText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalDelayText == null) {
        break missingId;
      }

      id = R.id.arrivalTimeText;
      TextView arrivalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeText == null) {
        break missingId;
      }

      id = R.id.arrivalTrack;
      TrackView arrivalTrack = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTrack == null) {
        break missingId;
      }

      id = R.id.footpathContent;
      LinearLayout footpathContent = ViewBindings.findChildViewById(rootView, id);
      if (footpathContent == null) {
        break missingId;
      }

      id = R.id.footpathDuration;
      TextView footpathDuration = ViewBindings.findChildViewById(rootView, id);
      if (footpathDuration == null) {
        break missingId;
      }

      id = R.id.footpathHeader;
      TextView footpathHeader = ViewBindings.findChildViewById(rootView, id);
      if (footpathHeader == null) {
        break missingId;
      }

      id = R.id.footpathStartIcon;
      ImageView footpathStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathStartIcon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RoundLinearLayout, even when every
      // child is found.
      return new TripCompanionBeforeDestinationBinding((RoundLinearLayout) rootView, addressText,
          arrivalDelayText, arrivalTimeText, arrivalTrack, footpathContent, footpathDuration,
          footpathHeader, footpathStartIcon, titleText);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no resource name in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException, not an inflation error, with a
    // message such as "Missing required view with ID: <package>:id/titleText", because
    // getResourceName returns the package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
