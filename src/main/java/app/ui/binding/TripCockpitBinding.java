/*
 * Binds the trip cockpit item, a rounded frame layout containing a cockpit header view, to typed
 * references. inflate creates the root detached, adds it to the parent only when attachToParent is
 * true, and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.cockpit.CockpitHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

public final class TripCockpitBinding implements ViewBinding {
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final CockpitHeaderView cockpitHeader;

  private TripCockpitBinding(@NonNull RoundFrameLayout rootView,
      @NonNull CockpitHeaderView cockpitHeader) {
    this.rootView = rootView;
    this.cockpitHeader = cockpitHeader;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripCockpitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives matching layout params; the add, if any,
    // happens explicitly in the next step.
    View root = inflater.inflate(R.layout.item_trip_cockpit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripCockpitBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // With a single lookup, the block either returns the binding or breaks with id set to
    // R.id.cockpitHeader, whose resource name then appears in the exception message.
    missingId: {
      id = R.id.cockpitHeader;
      CockpitHeaderView cockpitHeader = ViewBindings.findChildViewById(rootView, id);
      if (cockpitHeader == null) {
        break missingId;
      }

      return new TripCockpitBinding((RoundFrameLayout) rootView, cockpitHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
