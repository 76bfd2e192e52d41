/*
 * Gives typed access to the thirteen views of the trip item shown before departure. These are
 * address and title texts, departure title, delay, time and track, direction text, a footpath
 * block with its header, a cancellation container and a transport identifier. inflate creates the
 * item from item_trip_companion_before_departure and passes the root to bind. bind looks the views
 * up one at a time in alphabetical order of id, stops at the first that is missing and throws a
 * NullPointerException with its resource name. The root is cast and the instance built only once
 * all views are found.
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
 * Binds the before-departure trip item. It shares many IDs with the before-change item, but it
 * also has addressText, departureTitle and footpathHeader.
 */
public final class TripCompanionBeforeDepartureBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RoundLinearLayout; set only after every child lookup succeeds.
   */
  @NonNull
  private final RoundLinearLayout rootView;

  /**
   * Looked up first, so it is named whenever it is absent, even if later views are absent too.
   */
  @NonNull
  public final TextView addressText;

  @NonNull
  public final SegmentCancellationContainerView cancellationContainer;

  @NonNull
  public final TextView departureDelayText;

  @NonNull
  public final TextView departureTimeText;

  @NonNull
  public final TextView departureTitle;

  @NonNull
  public final TrackView departureTrack;

  @NonNull
  public final TextView directionText;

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

  @NonNull
  public final TransportIdentifierView transportIdentifier;

  /**
   * Private; bind passes the views in the same order it looked them up.
   */
  private TripCompanionBeforeDepartureBinding(@NonNull RoundLinearLayout rootView,
      @NonNull TextView addressText, @NonNull SegmentCancellationContainerView cancellationContainer,
      @NonNull TextView departureDelayText, @NonNull TextView departureTimeText,
      @NonNull TextView departureTitle, @NonNull TrackView departureTrack,
      @NonNull TextView directionText, @NonNull LinearLayout footpathContent,
      @NonNull TextView footpathDuration, @NonNull TextView footpathHeader,
      @NonNull ImageView footpathStartIcon, @NonNull TextView titleText,
      @NonNull TransportIdentifierView transportIdentifier) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.cancellationContainer = cancellationContainer;
    this.departureDelayText = departureDelayText;
    this.departureTimeText = departureTimeText;
    this.departureTitle = departureTitle;
    this.departureTrack = departureTrack;
    this.directionText = directionText;
    this.footpathContent = footpathContent;
    this.footpathDuration = footpathDuration;
    this.footpathHeader = footpathHeader;
    this.footpathStartIcon = footpathStartIcon;
    this.titleText = titleText;
    this.transportIdentifier = transportIdentifier;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is annotated non-null, unlike the nullable overview variants, so it is expected to
   * supply layout params every time.
   */
  @NonNull
  public static TripCompanionBeforeDepartureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for its layout params; attaching is left to the flag.
    View root = inflater.inflate(R.layout.item_trip_companion_before_departure, parent, false);
    if (attachToParent) {
      // This should stay false when a list adapter attaches the view itself, because adding a view
      // that already has a parent throws.
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception comes after the root was
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static TripCompanionBeforeDepartureBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, which the code after the block reports as missing.
    int id;
    missingId: {
      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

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

      id = R.id.departureTimeText;
      TextView departureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (departureTimeText == null) {
        break missingId;
      }

      id = R.id.departureTitle;
      TextView departureTitle = ViewBindings.findChildViewById(rootView, id);
      if (departureTitle == null) {
        break missingId;
      }

      // departureTrack is the only TrackView here; unlike the before-change item, there is no
      // arrival track.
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

      // footpathHeader sits between footpathDuration and footpathStartIcon in the lookup order,
      // matching the constructor's argument order.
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

      // The lower-case resource ID differs from the field name, so both must be kept in step with
      // the layout by hand.
      id = R.id.transportidentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type shows up as ClassCastException only when
      // every id was found.
      return new TripCompanionBeforeDepartureBinding((RoundLinearLayout) rootView, addressText,
          cancellationContainer, departureDelayText, departureTimeText, departureTitle,
          departureTrack, directionText, footpathContent, footpathDuration, footpathHeader,
          footpathStartIcon, titleText, transportIdentifier);
    }
    // The id still holds the ID that was being searched when the lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name, for example one ending in
    // id/titleText when that lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
