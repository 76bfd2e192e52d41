/*
 * Binds an already inflated layout whose FrameLayout root holds a RoundLinearLayout and a
 * NestedScrollView; there is no inflate method, so callers inflate the view themselves and pass it
 * to bind. bind resolves both children before building the instance and throws on the first one it
 * cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout listItemContainer;

  @NonNull
  public final NestedScrollView scrollView;

  private ListItemContainerBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout listItemContainer, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.listItemContainer = listItemContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContainerBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.listItemContainer;
      RoundLinearLayout listItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (listItemContainer == null) {
        break missingId;
      }

      // This ID comes from a different R class than listItemContainer's, so the child must carry
      // the ID defined in that other resource package.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException.
      return new ListItemContainerBinding((FrameLayout) rootView, listItemContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
