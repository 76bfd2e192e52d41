/*
 * Wraps a layout whose root, a Button, is also the only bound view. inflate creates the layout,
 * and bind exposes the root both through getRoot and through the button field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.R;

public final class SortOrderItemBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button button;

  private SortOrderItemBinding(@NonNull Button rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static SortOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root layout params from the parent, and
    // attaching happens separately on the next lines. With attachToParent true, a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_dynamic_module_instances_sort_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOrderItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and button are the same object; a root that is not a Button throws a
    // ClassCastException here.
    Button button = (Button) rootView;

    return new SortOrderItemBinding((Button) rootView, button);
  }
}
