/*
 * Wraps a root TextView: bind throws a NullPointerException for a null root and casts it, so any
 * other view type throws a ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SwipeBackgroundBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SwipeBackgroundBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeBackgroundBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SwipeBackgroundBinding((TextView) rootView);
  }
}
