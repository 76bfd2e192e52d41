/*
 * Binds the header shown for a connection's additional details: transport identifier and name,
 * direction text, last-update text, a service attribute view, two shimmer layouts, a rounded
 * container, a barrier and two spaces. inflate attaches the layout into a required parent and
 * binds against that parent, so getRoot returns the caller's own view group. bind may also be
 * called directly on any view containing the eleven IDs. Every listed child is required, including
 * the layout-only Barrier and Space views, so removing any of them from the layout makes bind
 * throw.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.LastUpdatedTextView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ServiceAttributeView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ServiceHeaderBinding implements ViewBinding {
  /**
   * A plain View rather than a layout subclass: bind never casts it, because after inflate the
   * root is whatever ViewGroup the caller passed.
   */
  @NonNull
  private final View rootView;

  /**
   * A ConstraintLayout helper that positions other views and draws nothing, yet it is still a
   * required lookup.
   */
  @NonNull
  public final Barrier belowHeaderBarrier;

  @NonNull
  public final TextView directionText;

  /**
   * Bound independently of directionText; both IDs must exist for bind to succeed.
   */
  @NonNull
  public final ShimmerFrameLayout directionTextShimmer;

  @NonNull
  public final RoundConstraintLayout headerContainer;

  @NonNull
  public final LastUpdatedTextView lastUpdate;

  @NonNull
  public final ServiceAttributeView serviceAttributeContainer;

  @NonNull
  public final Space space2;

  @NonNull
  public final Space spaceBelowBarrier;

  @NonNull
  public final TransportIdentifierView transportIdentifier;

  /**
   * Second shimmer layout, matched to its own ID; it is not interchangeable with
   * directionTextShimmer even though the type is the same.
   */
  @NonNull
  public final ShimmerFrameLayout transportIdentifierShimmer;

  @NonNull
  public final TextView transportName;

  private ServiceHeaderBinding(@NonNull View rootView, @NonNull Barrier belowHeaderBarrier,
      @NonNull TextView directionText, @NonNull ShimmerFrameLayout directionTextShimmer,
      @NonNull RoundConstraintLayout headerContainer, @NonNull LastUpdatedTextView lastUpdate,
      @NonNull ServiceAttributeView serviceAttributeContainer, @NonNull Space space2,
      @NonNull Space spaceBelowBarrier, @NonNull TransportIdentifierView transportIdentifier,
      @NonNull ShimmerFrameLayout transportIdentifierShimmer, @NonNull TextView transportName) {
    this.rootView = rootView;
    this.belowHeaderBarrier = belowHeaderBarrier;
    this.directionText = directionText;
    this.directionTextShimmer = directionTextShimmer;
    this.headerContainer = headerContainer;
    this.lastUpdate = lastUpdate;
    this.serviceAttributeContainer = serviceAttributeContainer;
    this.space2 = space2;
    this.spaceBelowBarrier = spaceBelowBarrier;
    this.transportIdentifier = transportIdentifier;
    this.transportIdentifierShimmer = transportIdentifierShimmer;
    this.transportName = transportName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the parameter name before inflating, since the non-null annotation does not stop
    // a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the layout's views to parent, so the
    // following bind finds them as descendants of parent.
    inflater.inflate(R.layout.view_connection_additional_details_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ServiceHeaderBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Checks run in field order and stop at the first null; e.g. if belowHeaderBarrier and
    // directionText exist but directionTextShimmer does not, the other eight IDs are never looked
    // up and id names directionTextShimmer.
    missingId: {
      id = R.id.belowHeaderBarrier;
      Barrier belowHeaderBarrier = ViewBindings.findChildViewById(rootView, id);
      if (belowHeaderBarrier == null) {
        break missingId;
      }

      id = R.id.directionText;
      TextView directionText = ViewBindings.findChildViewById(rootView, id);
      if (directionText == null) {
        break missingId;
      }

      id = R.id.directionTextShimmer;
      ShimmerFrameLayout directionTextShimmer = ViewBindings.findChildViewById(rootView, id);
      if (directionTextShimmer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RoundConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.lastUpdate;
      LastUpdatedTextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdate == null) {
        break missingId;
      }

      id = R.id.serviceAttributeContainer;
      ServiceAttributeView serviceAttributeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceAttributeContainer == null) {
        break missingId;
      }

      // Spaces only reserve room, yet a missing one still aborts the whole bind.
      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.spaceBelowBarrier;
      Space spaceBelowBarrier = ViewBindings.findChildViewById(rootView, id);
      if (spaceBelowBarrier == null) {
        break missingId;
      }

      id = R.id.transportIdentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      id = R.id.transportIdentifierShimmer;
      ShimmerFrameLayout transportIdentifierShimmer = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifierShimmer == null) {
        break missingId;
      }

      id = R.id.transportName;
      TextView transportName = ViewBindings.findChildViewById(rootView, id);
      if (transportName == null) {
        break missingId;
      }

      // No cast is needed because the root field is a plain View, so any root type is accepted
      // here.
      return new ServiceHeaderBinding(rootView, belowHeaderBarrier, directionText,
          directionTextShimmer, headerContainer, lastUpdate, serviceAttributeContainer, space2,
          spaceBelowBarrier, transportIdentifier, transportIdentifierShimmer, transportName);
    }
    // Builds the message from the resource name, e.g. a package:id/transportName form when
    // transportName is the first child missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
