/*
 * Wraps a layout whose root view is itself a MaterialButton. The binding looks up no children and
 * exposes that one button both as its root and as its button field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.button.MaterialButton;

public final class LegendAccessibilityRowBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton button;

  private LegendAccessibilityRowBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false, so parent only supplies layout parameters for the new view. The view is
   * added to parent only when attachToParent is true, and the new view, not the parent, becomes
   * the root.
   */
  @NonNull
  public static LegendAccessibilityRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.legend_accessibility_row_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendAccessibilityRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a MaterialButton. Both fields then
    // refer to this one object.
    MaterialButton button = (MaterialButton) rootView;

    return new LegendAccessibilityRowBinding((MaterialButton) rootView,
        button);
  }
}
