/*
 * Gives typed access to the fifteen views of the trip item shown before a change. These are times,
 * delays and tracks for departure and arrival, direction and title texts, a footpath block, a
 * cancellation container, a transport identifier and a transportation info container. inflate
 * creates the item from item_trip_companion_before_change and passes the new root to bind. bind
 * looks the views up one by one in alphabetical order of id and stops at the first missing one,
 * which it reports by resource name through a NullPointerException. Only when all are found is the
 * root cast and the instance built, so no field is null after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SegmentCancellationContainerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TrackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

/**
 * Holds the views of the before-change trip item; every field is required, and construction fails
 * if any one is missing.
 */
public final class TripCompanionBeforeChangeBinding implements ViewBinding {
  /**
   * The rounded linear layout at the item's root; bind casts to it only after every child is
   * found.
   */
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final TextView arrivalDelayText;

  @NonNull
  public final TextView arrivalTimeText;

  /**
   * arrivalTrack and departureTrack share the TrackView type, so swapping their ids in the layout
   * would still bind without error.
   */
  @NonNull
  public final TrackView arrivalTrack;

  @NonNull
  public final SegmentCancellationContainerView cancellationContainer;

  @NonNull
  public final TextView departureDelayText;

  @NonNull
  public final TextView departureText;

  @NonNull
  public final TextView departureTimeText;

  @NonNull
  public final TrackView departureTrack;

  @NonNull
  public final TextView directionText;

  @NonNull
  public final LinearLayout footpathContent;

  @NonNull
  public final TextView footpathDuration;

  @NonNull
  public final ImageView footpathStartIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout transportationInfoContainer;

  @NonNull
  public final TransportIdentifierView transportIdentifier;

  /**
   * Private; the long argument list is filled only by bind, in the same order as the lookups.
   */
  private TripCompanionBeforeChangeBinding(@NonNull RoundLinearLayout rootView,
      @NonNull TextView arrivalDelayText, @NonNull TextView arrivalTimeText,
      @NonNull TrackView arrivalTrack,
      @NonNull SegmentCancellationContainerView cancellationContainer,
      @NonNull TextView departureDelayText, @NonNull TextView departureText,
      @NonNull TextView departureTimeText, @NonNull TrackView departureTrack,
      @NonNull TextView directionText, @NonNull LinearLayout footpathContent,
      @NonNull TextView footpathDuration, @NonNull ImageView footpathStartIcon,
      @NonNull TextView titleText, @NonNull LinearLayout transportationInfoContainer,
      @NonNull TransportIdentifierView transportIdentifier) {
    this.rootView = rootView;
    this.arrivalDelayText = arrivalDelayText;
    this.arrivalTimeText = arrivalTimeText;
    this.arrivalTrack = arrivalTrack;
    this.cancellationContainer = cancellationContainer;
    this.departureDelayText = departureDelayText;
    this.departureText = departureText;
    this.departureTimeText = departureTimeText;
    this.departureTrack = departureTrack;
    this.directionText = directionText;
    this.footpathContent = footpathContent;
    this.footpathDuration = footpathDuration;
    this.footpathStartIcon = footpathStartIcon;
    this.titleText = titleText;
    this.transportationInfoContainer = transportationInfoContainer;
    this.transportIdentifier = transportIdentifier;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is annotated non-null here, unlike in the overview bindings, so callers are expected to
   * pass a container.
   */
  @NonNull
  public static TripCompanionBeforeChangeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps parent's layout params but leaves adding the view to the
    // flag below.
    View root = inflater.inflate(R.layout.item_trip_companion_before_change, parent, false);
    if (attachToParent) {
      // Adding here makes the view a child of parent; calling this with attachToParent true for a
      // view that a list adapter will attach itself would add it twice.
      parent.addView(root);
    }
    // bind is reached after the optional addView, so if a view is missing the exception comes
    // after the root may already be in parent.
    return bind(root);
  }

  @NonNull
  public static TripCompanionBeforeChangeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when the block is left early, it is the one that
    // failed.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id, so when several views are missing the earliest in
      // that order is named, for example arrivalDelayText before titleText.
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

      // Only the container itself is checked; none of its own children are looked up here.
      id = R.id.cancellationContainer;
      SegmentCancellationContainerView cancellationContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancellationContainer == null) {
        break missingId;
      }

      id = R.id.departureDelayText;
      TextView departureDelayText = ViewBindings.findChildViewById(rootView, id);
      if (departureDelayText == null) {
        break missingId;
      }

      id = R.id.departureText;
      TextView departureText = ViewBindings.findChildViewById(rootView, id);
      if (departureText == null) {
        break missingId;
      }

      id = R.id.departureTimeText;
      TextView departureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (departureTimeText == null) {
        break missingId;
      }

      id = R.id.departureTrack;
      TrackView departureTrack = ViewBindings.findChildViewById(rootView, id);
      if (departureTrack == null) {
        break missingId;
      }

      id = R.id.directionText;
      TextView directionText = ViewBindings.findChildViewById(rootView, id);
      if (directionText == null) {
        break missingId;
      }

      // footpathContent, footpathDuration and footpathStartIcon are each looked up from rootView,
      // so each needs its own id even if one sits inside another.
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

      // transportationInfoContainer has no counterpart in the before-departure item.
      id = R.id.transportationInfoContainer;
      LinearLayout transportationInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (transportationInfoContainer == null) {
        break missingId;
      }

      // The resource ID is spelled in lower case while the field uses camel case; renaming one
      // does not rename the other.
      id = R.id.transportidentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      // The root cast comes last, so a layout with every id but a different root type throws
      // ClassCastException instead of the missing-view exception.
      return new TripCompanionBeforeChangeBinding((RoundLinearLayout) rootView, arrivalDelayText,
          arrivalTimeText, arrivalTrack, cancellationContainer, departureDelayText, departureText,
          departureTimeText, departureTrack, directionText, footpathContent, footpathDuration,
          footpathStartIcon, titleText, transportationInfoContainer, transportIdentifier);
    }
    // Turns the ID of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message starts with a fixed prefix that marks a missing view, followed by the resource
    // name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
