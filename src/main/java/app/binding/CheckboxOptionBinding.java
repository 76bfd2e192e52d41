/*
 * Inflates the item_checkbox_option layout, whose root element must itself be the checkbox, and
 * wraps that root; there are no child views to look up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;

/**
 * One city option of a product group: the item_checkbox_option layout, a single checkbox.
 */
public final class CheckboxOptionBinding implements ViewBinding {
  @NonNull
  private final SbbCheckbox rootView;

  private CheckboxOptionBinding(@NonNull SbbCheckbox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SbbCheckbox getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so its layout params still come from
    // parent. Attaching happens separately below, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_checkbox_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CheckboxOptionBinding((SbbCheckbox) root);
  }
}
