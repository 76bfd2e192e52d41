/*
 * Binds one segment layout, rooted in a RoundConstraintLayout, to twenty-two typed views. These
 * are paired departure and destination texts, delays, cancellations, accessibility info and
 * tracks, plus direction, marketing name, occupancy, pearl cord, realtime icon flow, service
 * attributes, transport identifier and a spacer. bind resolves them in a fixed order: departure
 * views first, then destination views, then the rest. It throws, naming the first id it cannot
 * find. Only when all are present does it cast the root and call the private constructor, so an
 * instance never holds a null view.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.OccupancyView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ServiceAttributeView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TrackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord.PearlCordSegmentView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class SegmentBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its own RoundConstraintLayout type, so callers need no cast to
   * reach it.
   */
  @NonNull private final RoundConstraintLayout rootView;

  /**
   * The departure and destination groups mirror each other field for field: text, accessibility
   * info, cancellation, delay, time, time delay and track, each under its own id.
   */
  @NonNull public final TextView segmentDeparture;

  @NonNull public final TextView segmentDepartureAccessibilityInfo;

  @NonNull public final TextView segmentDepartureCancellation;

  @NonNull public final TextView segmentDepartureDelay;

  @NonNull public final TextView segmentDepartureTime;

  @NonNull public final TextView segmentDepartureTimeDelay;

  /**
   * Departure and destination tracks share the TrackView class but are found by different ids, so
   * swapping the two ids in the layout would swap the fields with no error.
   */
  @NonNull public final TrackView segmentDepartureTrack;

  @NonNull public final TextView segmentDestination;

  @NonNull public final TextView segmentDestinationAccessibilityInfo;

  @NonNull public final TextView segmentDestinationCancellation;

  @NonNull public final TextView segmentDestinationDelay;

  @NonNull public final TextView segmentDestinationTime;

  @NonNull public final TextView segmentDestinationTimeDelay;

  @NonNull public final TrackView segmentDestinationTrack;

  @NonNull public final TextView segmentDirectionText;

  @NonNull public final TextView segmentMarketingNameText;

  @NonNull public final OccupancyView segmentOccupancy;

  @NonNull public final PearlCordSegmentView segmentPearlCord;

  /**
   * Flow is a ConstraintLayout helper, and helpers are Views in the hierarchy, so it is found by
   * id like the other children.
   */
  @NonNull public final Flow segmentRealtimeIconContainer;

  @NonNull public final ServiceAttributeView segmentServiceAttributeContainer;

  @NonNull public final TransportIdentifierView segmentTransportIdentifier;

  /**
   * A plain Space, found and required like every other view. Its absence fails bind just as a
   * missing text would.
   */
  @NonNull public final Space spaceBelowServiceAttributes;

  /**
   * Private, so bind is the only way to create an instance. The twenty-two views are stored
   * without checks because bind has already rejected any null.
   */
  private SegmentBinding(
      @NonNull final RoundConstraintLayout rootView,
      @NonNull final TextView segmentDeparture,
      @NonNull final TextView segmentDepartureAccessibilityInfo,
      @NonNull final TextView segmentDepartureCancellation,
      @NonNull final TextView segmentDepartureDelay,
      @NonNull final TextView segmentDepartureTime,
      @NonNull final TextView segmentDepartureTimeDelay,
      @NonNull final TrackView segmentDepartureTrack,
      @NonNull final TextView segmentDestination,
      @NonNull final TextView segmentDestinationAccessibilityInfo,
      @NonNull final TextView segmentDestinationCancellation,
      @NonNull final TextView segmentDestinationDelay,
      @NonNull final TextView segmentDestinationTime,
      @NonNull final TextView segmentDestinationTimeDelay,
      @NonNull final TrackView segmentDestinationTrack,
      @NonNull final TextView segmentDirectionText,
      @NonNull final TextView segmentMarketingNameText,
      @NonNull final OccupancyView segmentOccupancy,
      @NonNull final PearlCordSegmentView segmentPearlCord,
      @NonNull final Flow segmentRealtimeIconContainer,
      @NonNull final ServiceAttributeView segmentServiceAttributeContainer,
      @NonNull final TransportIdentifierView segmentTransportIdentifier,
      @NonNull final Space spaceBelowServiceAttributes) {
    this.rootView = rootView;
    this.segmentDeparture = segmentDeparture;
    this.segmentDepartureAccessibilityInfo = segmentDepartureAccessibilityInfo;
    this.segmentDepartureCancellation = segmentDepartureCancellation;
    this.segmentDepartureDelay = segmentDepartureDelay;
    this.segmentDepartureTime = segmentDepartureTime;
    this.segmentDepartureTimeDelay = segmentDepartureTimeDelay;
    this.segmentDepartureTrack = segmentDepartureTrack;
    this.segmentDestination = segmentDestination;
    this.segmentDestinationAccessibilityInfo = segmentDestinationAccessibilityInfo;
    this.segmentDestinationCancellation = segmentDestinationCancellation;
    this.segmentDestinationDelay = segmentDestinationDelay;
    this.segmentDestinationTime = segmentDestinationTime;
    this.segmentDestinationTimeDelay = segmentDestinationTimeDelay;
    this.segmentDestinationTrack = segmentDestinationTrack;
    this.segmentDirectionText = segmentDirectionText;
    this.segmentMarketingNameText = segmentMarketingNameText;
    this.segmentOccupancy = segmentOccupancy;
    this.segmentPearlCord = segmentPearlCord;
    this.segmentRealtimeIconContainer = segmentRealtimeIconContainer;
    this.segmentServiceAttributeContainer = segmentServiceAttributeContainer;
    this.segmentTransportIdentifier = segmentTransportIdentifier;
    this.spaceBelowServiceAttributes = spaceBelowServiceAttributes;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // Returns the root that bind cast, the same object for the life of this binding.
    return rootView;
  }

  /**
   * findChildViewById searches the descendants of rootView but never rootView itself, and returns
   * null for a root that is not a ViewGroup. In that case segmentDeparture, the first lookup, is
   * the id reported.
   */
  @NonNull
  public static SegmentBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so that a break always leaves it holding the id that
      // failed.
      id = R.id.segmentDeparture;
      TextView segmentDeparture = ViewBindings.findChildViewById(rootView, id);
      if (segmentDeparture == null) {
        break missingId;
      }

      id = R.id.segmentDepartureAccessibilityInfo;
      TextView segmentDepartureAccessibilityInfo = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureAccessibilityInfo == null) {
        break missingId;
      }

      id = R.id.segmentDepartureCancellation;
      TextView segmentDepartureCancellation = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureCancellation == null) {
        break missingId;
      }

      id = R.id.segmentDepartureDelay;
      TextView segmentDepartureDelay = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureDelay == null) {
        break missingId;
      }

      id = R.id.segmentDepartureTime;
      TextView segmentDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureTime == null) {
        break missingId;
      }

      id = R.id.segmentDepartureTimeDelay;
      TextView segmentDepartureTimeDelay = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureTimeDelay == null) {
        break missingId;
      }

      // A view found under this id that is not a TrackView fails here with ClassCastException,
      // because the generic result is cast to the declared type. The missing-view error is not
      // raised in that case.
      id = R.id.segmentDepartureTrack;
      TrackView segmentDepartureTrack = ViewBindings.findChildViewById(rootView, id);
      if (segmentDepartureTrack == null) {
        break missingId;
      }

      id = R.id.segmentDestination;
      TextView segmentDestination = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestination == null) {
        break missingId;
      }

      id = R.id.segmentDestinationAccessibilityInfo;
      TextView segmentDestinationAccessibilityInfo = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationAccessibilityInfo == null) {
        break missingId;
      }

      id = R.id.segmentDestinationCancellation;
      TextView segmentDestinationCancellation = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationCancellation == null) {
        break missingId;
      }

      id = R.id.segmentDestinationDelay;
      TextView segmentDestinationDelay = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationDelay == null) {
        break missingId;
      }

      id = R.id.segmentDestinationTime;
      TextView segmentDestinationTime = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationTime == null) {
        break missingId;
      }

      id = R.id.segmentDestinationTimeDelay;
      TextView segmentDestinationTimeDelay = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationTimeDelay == null) {
        break missingId;
      }

      // Same class as the departure track but a distinct id, which is what keeps the two track
      // fields apart.
      id = R.id.segmentDestinationTrack;
      TrackView segmentDestinationTrack = ViewBindings.findChildViewById(rootView, id);
      if (segmentDestinationTrack == null) {
        break missingId;
      }

      id = R.id.segmentDirectionText;
      TextView segmentDirectionText = ViewBindings.findChildViewById(rootView, id);
      if (segmentDirectionText == null) {
        break missingId;
      }

      id = R.id.segmentMarketingNameText;
      TextView segmentMarketingNameText = ViewBindings.findChildViewById(rootView, id);
      if (segmentMarketingNameText == null) {
        break missingId;
      }

      id = R.id.segmentOccupancy;
      OccupancyView segmentOccupancy = ViewBindings.findChildViewById(rootView, id);
      if (segmentOccupancy == null) {
        break missingId;
      }

      id = R.id.segmentPearlCord;
      PearlCordSegmentView segmentPearlCord = ViewBindings.findChildViewById(rootView, id);
      if (segmentPearlCord == null) {
        break missingId;
      }

      // The declared type must match the class the layout uses for this id, or the assignment
      // throws ClassCastException instead of the missing-view error.
      id = R.id.segmentRealtimeIconContainer;
      Flow segmentRealtimeIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentRealtimeIconContainer == null) {
        break missingId;
      }

      id = R.id.segmentServiceAttributeContainer;
      ServiceAttributeView segmentServiceAttributeContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentServiceAttributeContainer == null) {
        break missingId;
      }

      id = R.id.segmentTransportIdentifier;
      TransportIdentifierView segmentTransportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (segmentTransportIdentifier == null) {
        break missingId;
      }

      // The last lookup; passing it means all twenty-two views exist under the root.
      id = R.id.spaceBelowServiceAttributes;
      Space spaceBelowServiceAttributes = ViewBindings.findChildViewById(rootView, id);
      if (spaceBelowServiceAttributes == null) {
        break missingId;
      }

      // The root cast comes only after every child is found, so a root that is not a
      // RoundConstraintLayout throws ClassCastException with all lookups already done.
      return new SegmentBinding((RoundConstraintLayout) rootView, segmentDeparture,
          segmentDepartureAccessibilityInfo, segmentDepartureCancellation, segmentDepartureDelay,
          segmentDepartureTime, segmentDepartureTimeDelay, segmentDepartureTrack, segmentDestination,
          segmentDestinationAccessibilityInfo, segmentDestinationCancellation, segmentDestinationDelay,
          segmentDestinationTime, segmentDestinationTimeDelay, segmentDestinationTrack,
          segmentDirectionText, segmentMarketingNameText, segmentOccupancy, segmentPearlCord,
          segmentRealtimeIconContainer, segmentServiceAttributeContainer, segmentTransportIdentifier,
          spaceBelowServiceAttributes);
    }
    // Only the first absent view is reported. If segmentOccupancy and segmentPearlCord were both
    // missing, id still holds R.id.segmentOccupancy, so the message names that one. The next would
    // appear only once it is present.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding exists, so callers get either a complete object or this exception,
    // never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
