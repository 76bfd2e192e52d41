/*
 * Binds a trip list item built from two nested layouts inside a RoundFrameLayout root. bind finds
 * the foreground view and the left swipe background view and wraps each in its own binding.
 * Callers reach the children of those views through the foreground and swipeBackgroundLeft fields.
 * inflate creates the item layout and then binds it the same way.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

public final class TripItemBinding implements ViewBinding {
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final TripConnectionBinding foreground;

  @NonNull
  public final SwipeBackgroundBinding swipeBackgroundLeft;

  private TripItemBinding(@NonNull RoundFrameLayout rootView,
      @NonNull TripConnectionBinding foreground,
      @NonNull SwipeBackgroundBinding swipeBackgroundLeft) {
    this.rootView = rootView;
    this.foreground = foreground;
    this.swipeBackgroundLeft = swipeBackgroundLeft;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the root is not attached here. If attachToParent is
    // true with a null parent, the call fails at addView.
    View root = inflater.inflate(R.layout.item_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }
      // The foreground is bound before the next lookup, so an exception from
      // TripConnectionBinding.bind propagates out of this method before swipeBackgroundLeft is
      // searched.
      TripConnectionBinding binding_foreground = TripConnectionBinding.bind(foreground);

      id = R.id.swipeBackgroundLeft;
      View swipeBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeBackgroundLeft == null) {
        break missingId;
      }
      // SwipeBackgroundBinding.bind casts this view to TextView, so the layout must use a TextView
      // under this id.
      SwipeBackgroundBinding binding_swipeBackgroundLeft = SwipeBackgroundBinding.bind(swipeBackgroundLeft);

      return new TripItemBinding((RoundFrameLayout) rootView, binding_foreground, binding_swipeBackgroundLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
