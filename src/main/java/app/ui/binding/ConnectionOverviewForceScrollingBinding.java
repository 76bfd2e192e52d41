/*
 * Binds the force-scrolling item of the connection overview, a layout with no id-bearing children,
 * so the binding carries only its root view. inflate creates the view from
 * item_connection_overview_force_scrolling and passes it to bind, which only checks for null
 * before wrapping it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

/**
 * This layout has no child views with ids, so only the root is kept.
 */
public final class ConnectionOverviewForceScrollingBinding implements ViewBinding {
  /**
   * Typed as a plain View, so any root type in the layout is accepted without a cast.
   */
  @NonNull
  private final View rootView;

  private ConnectionOverviewForceScrollingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionOverviewForceScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached only when attachToParent is true; the parent here just supplies layout params.
    View root = inflater.inflate(R.layout.item_connection_overview_force_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionOverviewForceScrollingBinding bind(@NonNull View rootView) {
    // Guards against a null root even though it is annotated non-null, since callers may ignore
    // the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookups or casts are done, so any non-null view is accepted, including one from an
    // unrelated layout.
    return new ConnectionOverviewForceScrollingBinding(rootView);
  }
}
