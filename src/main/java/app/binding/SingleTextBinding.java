/*
 * Wraps a view that must itself be a TextView, with no child lookups: bind rejects null with a
 * NullPointerException and casts anything else, so a view of any other type fails with
 * ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {
  private final TextView rootView;

  private SingleTextBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static SingleTextBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SingleTextBinding((TextView) rootView);
  }
}
