/*
 * Binds a layout whose root view is itself a MaterialButton. bind casts the given view directly
 * without searching children. inflate creates the view from item_payment_method_selection_button,
 * optionally attaches it to a parent, then hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

public final class PaymentMethodButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  /**
   * The same object as rootView, exposed under a second name.
   */
  @NonNull
  public final MaterialButton button;

  private PaymentMethodButtonBinding(@NonNull final MaterialButton rootView,
      @NonNull final MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodButtonBinding bind(@NonNull final View rootView) {
    // An explicit check, since this path does no child lookup that would report a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialButton button = (MaterialButton) rootView;

    return new PaymentMethodButtonBinding((MaterialButton) rootView, button);
  }

  @NonNull
  public static PaymentMethodButtonBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates with attachToRoot false so the parent still supplies layout parameters, then
    // attaches manually only when asked.
    final View root = inflater.inflate(R.layout.item_payment_method_selection_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
