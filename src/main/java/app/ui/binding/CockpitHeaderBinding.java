/*
 * Collects the views of a header made of a clock view, a live badge, title, metadata and transport
 * texts, a transport identifier view and a constraint barrier, all under one root. inflate adds
 * the layout's views into the given parent and binds against that parent, which becomes the root.
 * bind checks the seven children in a fixed order and either returns a fully filled binding or
 * throws for the first child that is absent. The live badge is exposed as its own nested binding,
 * not as a bare view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.cockpit.CockpitClockView;

public final class CockpitHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CockpitClockView cockpitClock;

  /**
   * A nested binding produced by LiveBadgeBinding.bind from the child with id cockpitLiveBadge.
   */
  @NonNull
  public final LiveBadgeBinding cockpitLiveBadge;

  @NonNull
  public final TextView cockpitMetadata;

  @NonNull
  public final TextView cockpitTitle;

  /**
   * A ConstraintLayout helper that takes its position from the views it references. It is still
   * looked up and type-checked like every other child, so bind fails if the layout drops it.
   */
  @NonNull
  public final Barrier cockpitTitleAndClockBarrier;

  @NonNull
  public final TextView cockpitTransportDirection;

  @NonNull
  public final TransportIdentifierView cockpitTransportIdentifier;

  private CockpitHeaderBinding(@NonNull View rootView, @NonNull CockpitClockView cockpitClock,
      @NonNull LiveBadgeBinding cockpitLiveBadge, @NonNull TextView cockpitMetadata,
      @NonNull TextView cockpitTitle, @NonNull Barrier cockpitTitleAndClockBarrier,
      @NonNull TextView cockpitTransportDirection,
      @NonNull TransportIdentifierView cockpitTransportIdentifier) {
    this.rootView = rootView;
    this.cockpitClock = cockpitClock;
    this.cockpitLiveBadge = cockpitLiveBadge;
    this.cockpitMetadata = cockpitMetadata;
    this.cockpitTitle = cockpitTitle;
    this.cockpitTitleAndClockBarrier = cockpitTitleAndClockBarrier;
    this.cockpitTransportDirection = cockpitTransportDirection;
    this.cockpitTransportIdentifier = cockpitTransportIdentifier;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory: the layout is inflated into it, and bind then searches the parent
   * itself.
   */
  @NonNull
  public static CockpitHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_cockpit_header, parent);
    return bind(parent);
  }

  @NonNull
  public static CockpitHeaderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cockpitClock;
      CockpitClockView cockpitClock = ViewBindings.findChildViewById(rootView, id);
      if (cockpitClock == null) {
        break missingId;
      }

      id = R.id.cockpitLiveBadge;
      // Found as a plain View so the badge's root type is not checked here; typed access comes
      // from the nested binding built next.
      View cockpitLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (cockpitLiveBadge == null) {
        break missingId;
      }
      // This runs only after the badge view was found, so the nested bind never receives null. Any
      // exception it throws propagates out of this method and does not go through the missingId
      // path.
      LiveBadgeBinding binding_cockpitLiveBadge = LiveBadgeBinding.bind(cockpitLiveBadge);

      id = R.id.cockpitMetadata;
      TextView cockpitMetadata = ViewBindings.findChildViewById(rootView, id);
      if (cockpitMetadata == null) {
        break missingId;
      }

      id = R.id.cockpitTitle;
      TextView cockpitTitle = ViewBindings.findChildViewById(rootView, id);
      if (cockpitTitle == null) {
        break missingId;
      }

      id = R.id.cockpitTitleAndClockBarrier;
      Barrier cockpitTitleAndClockBarrier = ViewBindings.findChildViewById(rootView, id);
      if (cockpitTitleAndClockBarrier == null) {
        break missingId;
      }

      id = R.id.cockpitTransportDirection;
      TextView cockpitTransportDirection = ViewBindings.findChildViewById(rootView, id);
      if (cockpitTransportDirection == null) {
        break missingId;
      }

      id = R.id.cockpitTransportIdentifier;
      TransportIdentifierView cockpitTransportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (cockpitTransportIdentifier == null) {
        break missingId;
      }

      return new CockpitHeaderBinding(rootView, cockpitClock, binding_cockpitLiveBadge,
          cockpitMetadata, cockpitTitle, cockpitTitleAndClockBarrier, cockpitTransportDirection,
          cockpitTransportIdentifier);
    }
    // The message names whichever lookup failed first. For example, a header that lacks only
    // cockpitTitle reports that name even though the clock, badge and metadata were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
