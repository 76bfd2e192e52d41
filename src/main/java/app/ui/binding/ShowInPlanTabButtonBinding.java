/*
 * Wraps a layout whose root view is itself a MaterialButton, so the binding exposes that button
 * through getRoot and has no child fields. inflate creates the button detached from the parent,
 * adds it only when asked, and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.button.MaterialButton;

public final class ShowInPlanTabButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ShowInPlanTabButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowInPlanTabButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_connection_overview_show_in_plan_tab_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowInPlanTabButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given root is not a MaterialButton; a null root
    // was already rejected above.
    return new ShowInPlanTabButtonBinding((MaterialButton) rootView);
  }
}
