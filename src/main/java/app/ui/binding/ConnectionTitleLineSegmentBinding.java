/*
 * Holds one TextView that is the whole of its layout. inflate creates it from the layout resource
 * and passes it to bind, and bind wraps any given view after a null check.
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

public final class ConnectionTitleLineSegmentBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ConnectionTitleLineSegmentBinding(@NonNull final TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionTitleLineSegmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The third argument false keeps the inflater from attaching, so the view is never added
    // twice; attachToParent decides that instead.
    final View root = inflater.inflate(R.layout.view_connection_title_line_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionTitleLineSegmentBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new ConnectionTitleLineSegmentBinding((TextView) rootView);
  }
}
