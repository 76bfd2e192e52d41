/*
 * Gives typed access to a layout whose root is a lone TextView, so there are no children to look
 * up. inflate creates the view and hands it to bind, while bind alone wraps a view that already
 * exists; both paths end in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class CommuteRestrictListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CommuteRestrictListHeaderBinding(@NonNull final TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommuteRestrictListHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; the view is added below
    // only when attachToParent is true, which needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_commute_restrict_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommuteRestrictListHeaderBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CommuteRestrictListHeaderBinding((TextView) rootView);
  }
}
