/*
 * Wraps a layout whose root is a ShadowTabLayout and keeps no child references. bind is only a
 * null check and a cast, and inflate creates the view unattached, adding it to parent when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ShadowTabLayout;

public final class TabLayoutBinding implements ViewBinding {
  @NonNull
  private final ShadowTabLayout rootView;

  private TabLayoutBinding(@NonNull ShadowTabLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShadowTabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sbb_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a ShadowTabLayout.
    return new TabLayoutBinding((ShadowTabLayout) rootView);
  }
}
