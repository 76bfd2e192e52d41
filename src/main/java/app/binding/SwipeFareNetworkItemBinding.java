/*
 * Binds the swipeable fare network card layout, whose root must be a RoundFrameLayout, by finding
 * two included child layouts and handing each one to its own binding class. The result exposes
 * those nested bindings rather than plain views, so callers reach the card content through
 * foreground and the swipe background through swipeBackgroundLeft. Both entry points share one
 * path: inflate creates the view detached, optionally attaches it, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import app.ui.binding.TicketsAboBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a swipeable item whose foreground and left background are included layouts with
 * their own bindings.
 */
public final class SwipeFareNetworkItemBinding implements ViewBinding {
  /**
   * This is the same object passed to bind; the two nested bindings wrap views that sit inside it.
   */
  private final RoundFrameLayout rootView;

  public final TicketsAboBinding foreground;

  public final SingleTextBinding swipeBackgroundLeft;

  private SwipeFareNetworkItemBinding(RoundFrameLayout rootView,
      TicketsAboBinding foreground, SingleTextBinding swipeBackgroundLeft) {
    this.rootView = rootView;
    this.foreground = foreground;
    this.swipeBackgroundLeft = swipeBackgroundLeft;
  }

  @Override
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  public static SwipeFareNetworkItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached; added to parent only when attachToParent is set.
    View root = inflater.inflate(R.layout.item_fare_network_travelcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SwipeFareNetworkItemBinding bind(View rootView) {
    int id;
    // If foreground is missing, id stays R.id.foreground and the error names it.
    // swipeBackgroundLeft is looked up only after foreground has been found and bound.
    missingId: {
      id = R.id.foreground;
      // Looked up as a plain View because its children are bound by the nested binding, which
      // performs its own checks.
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }
      // Nested bind may throw on its own missing views before the background is checked.
      TicketsAboBinding binding_foreground = TicketsAboBinding.bind(foreground);

      id = R.id.swipeBackgroundLeft;
      View swipeBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeBackgroundLeft == null) {
        break missingId;
      }
      SingleTextBinding binding_swipeBackgroundLeft = SingleTextBinding.bind(swipeBackgroundLeft);

      // Reached only when both children exist and both nested binds have returned; the root cast
      // throws ClassCastException for any other root type.
      return new SwipeFareNetworkItemBinding((RoundFrameLayout) rootView, binding_foreground,
          binding_swipeBackgroundLeft);
    }
    // Names only IDs checked at this level; failures inside the nested bindings produce their own
    // messages.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
