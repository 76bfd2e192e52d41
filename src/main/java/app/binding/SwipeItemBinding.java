/*
 * Binds a swipeable row whose RoundFrameLayout root holds two children, each wrapped in its own
 * binding: a foreground bound by TravelerItemBinding and a left background bound by
 * SingleTextBinding. inflate creates the root from a layout, optionally attaches it, and then
 * binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

public final class SwipeItemBinding implements ViewBinding {
  private final RoundFrameLayout rootView;

  public final TravelerItemBinding foreground;

  public final SingleTextBinding swipeBackgroundLeft;

  private SwipeItemBinding(RoundFrameLayout rootView,
      TravelerItemBinding foreground, SingleTextBinding swipeBackgroundLeft) {
    this.rootView = rootView;
    this.foreground = foreground;
    this.swipeBackgroundLeft = swipeBackgroundLeft;
  }

  @Override
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  public static SwipeItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }
      // The nested bind runs before the background lookup, so any exception it throws is raised
      // before this method checks for swipeBackgroundLeft.
      TravelerItemBinding binding_foreground = TravelerItemBinding.bind(foreground);

      id = R.id.swipeBackgroundLeft;
      View swipeBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeBackgroundLeft == null) {
        break missingId;
      }
      // SingleTextBinding casts this child, so the view with this ID must be a TextView.
      SingleTextBinding binding_swipeBackgroundLeft = SingleTextBinding.bind(swipeBackgroundLeft);

      return new SwipeItemBinding((RoundFrameLayout) rootView, binding_foreground,
          binding_swipeBackgroundLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwipeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent without attaching
    // the view; attachToParent set to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_traveler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return SwipeItemBinding.bind(root);
  }
}
