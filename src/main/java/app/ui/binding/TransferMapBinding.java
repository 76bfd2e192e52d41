/*
 * Binds the transfer map item, a rounded frame layout holding a single MapView, to typed
 * references. inflate builds it detached, optionally adds it to the parent, and passes the root to
 * bind, which finds the map by ID or throws naming the missing ID.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import com.mapbox.mapboxsdk.maps.MapView;

public final class TransferMapBinding implements ViewBinding {
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final MapView transferMap;

  private TransferMapBinding(@NonNull RoundFrameLayout rootView, @NonNull MapView transferMap) {
    this.rootView = rootView;
    this.transferMap = transferMap;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params while leaving the
    // add to the next step.
    View root = inflater.inflate(R.layout.item_transfer_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferMapBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.transferMap;
      MapView transferMap = ViewBindings.findChildViewById(rootView, id);
      if (transferMap == null) {
        break missingId;
      }

      // Both the map lookup and the cast to RoundFrameLayout must succeed; a root of another type
      // throws ClassCastException even if the map is present.
      return new TransferMapBinding((RoundFrameLayout) rootView, transferMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
