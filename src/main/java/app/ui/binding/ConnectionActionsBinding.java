/*
 * Holds typed references to the views of an existing FrameLayout-rooted layout, so callers avoid
 * repeated id lookups. The only way to create one is bind, which looks up three child ids below
 * the given root and reuses the root itself as backgroundRight. It returns a binding holding all
 * four views, or throws naming the first id it could not find. There is no inflate method, so the
 * caller must already have the view hierarchy.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class ConnectionActionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addToTripsLayout;

  @NonNull
  public final FrameLayout connectionExpiredLayout;

  /**
   * Same object as the root returned by getRoot; bind fills it from a cast, not from an id lookup.
   */
  @NonNull
  public final FrameLayout backgroundRight;

  @NonNull
  public final FrameLayout showTripLayout;

  private ConnectionActionsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addToTripsLayout, @NonNull FrameLayout connectionExpiredLayout,
      @NonNull FrameLayout backgroundRight, @NonNull FrameLayout showTripLayout) {
    this.rootView = rootView;
    this.addToTripsLayout = addToTripsLayout;
    this.connectionExpiredLayout = connectionExpiredLayout;
    this.backgroundRight = backgroundRight;
    this.showTripLayout = showTripLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionActionsBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    missingId: {
      id = R.id.addToTripsLayout;
      FrameLayout addToTripsLayout = ViewBindings.findChildViewById(rootView, id);
      if (addToTripsLayout == null) {
        break missingId;
      }

      id = R.id.connectionExpiredLayout;
      FrameLayout connectionExpiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionExpiredLayout == null) {
        break missingId;
      }

      // The root doubles as backgroundRight. A root that is not a FrameLayout fails here with
      // ClassCastException, and only after both earlier ids were found.
      FrameLayout backgroundRight = (FrameLayout) rootView;

      id = R.id.showTripLayout;
      FrameLayout showTripLayout = ViewBindings.findChildViewById(rootView, id);
      if (showTripLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as backgroundRight.
      return new ConnectionActionsBinding((FrameLayout) rootView, addToTripsLayout,
          connectionExpiredLayout, backgroundRight, showTripLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
