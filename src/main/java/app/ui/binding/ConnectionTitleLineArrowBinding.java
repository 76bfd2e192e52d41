/*
 * Wraps a layout that consists of one ImageView, so getRoot returns that ImageView and no child
 * lookups happen. inflate builds the view and delegates to bind, which only null-checks and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class ConnectionTitleLineArrowBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ConnectionTitleLineArrowBinding(@NonNull final ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionTitleLineArrowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated without attaching so the parent only provides layout params; adding is left to the
    // explicit addView, which throws if attachToParent is true but parent is null.
    final View root = inflater.inflate(R.layout.view_connection_title_line_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionTitleLineArrowBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConnectionTitleLineArrowBinding((ImageView) rootView);
  }
}
