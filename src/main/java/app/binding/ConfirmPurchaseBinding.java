/*
 * Binds the purchase confirmation layout by finding six required children inside a FrameLayout
 * root: two checkboxes, the confirm button, an options container, the purchase info view and a
 * scroll view. The lookups run in declaration order, and a binding is built only when all of them
 * succeed. The public final fields then give callers direct, non-null access to each child. A
 * missing child stops the lookups at once, and bind throws a NullPointerException that names that
 * child's id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.PurchaseInfoView;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;

import com.google.android.material.button.MaterialButton;

public final class ConfirmPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SbbCheckbox biometricAuthCheckbox;

  @NonNull
  public final MaterialButton confirmPurchaseButton;

  @NonNull
  public final LinearLayout confirmationOptions;

  @NonNull
  public final PurchaseInfoView purchaseInfo;

  @NonNull
  public final SbbCheckbox quickBuyCheckbox;

  @NonNull
  public final NestedScrollView scrollView;

  private ConfirmPurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull SbbCheckbox biometricAuthCheckbox,
      @NonNull MaterialButton confirmPurchaseButton,
      @NonNull LinearLayout confirmationOptions, @NonNull PurchaseInfoView purchaseInfo,
      @NonNull SbbCheckbox quickBuyCheckbox, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.biometricAuthCheckbox = biometricAuthCheckbox;
    this.confirmPurchaseButton = confirmPurchaseButton;
    this.confirmationOptions = confirmationOptions;
    this.purchaseInfo = purchaseInfo;
    this.quickBuyCheckbox = quickBuyCheckbox;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmPurchaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id pointing at the view that
    // was not found.
    missingId: {
      id = R.id.biometricAuthCheckbox;
      // findChildViewById returns the view cast to the declared type. A view of another class
      // under this id therefore throws a ClassCastException instead of producing the missing-view
      // message.
      SbbCheckbox biometricAuthCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (biometricAuthCheckbox == null) {
        break missingId;
      }

      id = R.id.confirmPurchaseButton;
      MaterialButton confirmPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmPurchaseButton == null) {
        break missingId;
      }

      id = R.id.confirmationOptions;
      LinearLayout confirmationOptions = ViewBindings.findChildViewById(rootView, id);
      if (confirmationOptions == null) {
        break missingId;
      }

      id = R.id.purchaseInfo;
      PurchaseInfoView purchaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchaseInfo == null) {
        break missingId;
      }

      id = R.id.quickBuyCheckbox;
      SbbCheckbox quickBuyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (quickBuyCheckbox == null) {
        break missingId;
      }

      // This lookup searches only beneath this root, so the same id used in other layouts does not
      // interfere.
      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ConfirmPurchaseBinding((FrameLayout) rootView, biometricAuthCheckbox,
          confirmPurchaseButton, confirmationOptions, purchaseInfo, quickBuyCheckbox, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
