/*
 * Binds an already inflated layout to typed fields: two header TextViews, a loading view, a
 * PaymentMethodsView, a drop-down picker and a RoundFrameLayout container, and a NestedScrollView
 * with its ConstraintLayout content, all under a FrameLayout root. bind is the only factory; it
 * looks up all eight children in a fixed order, builds the instance through the private
 * constructor once every one is found, and otherwise reports the first missing ID in a
 * NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PaymentMethodsView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addPaymentMethodHeader;

  @NonNull
  public final TextView addPaymentTypeHeader;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final PaymentMethodsView paymentMethods;

  @NonNull
  public final SbbDropDownPicker paymentRoleDropdown;

  @NonNull
  public final RoundFrameLayout paymentTypeDropdownContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout scrollViewContent;

  /**
   * Parameters are positional and several share a type, so the order here must match the call at
   * the end of bind; swapping the two TextView headers would compile but bind each field to the
   * other view.
   */
  private PaymentMethodsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addPaymentMethodHeader, @NonNull TextView addPaymentTypeHeader,
      @NonNull SbbLoadingView loadingView, @NonNull PaymentMethodsView paymentMethods,
      @NonNull SbbDropDownPicker paymentRoleDropdown,
      @NonNull RoundFrameLayout paymentTypeDropdownContainer, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout scrollViewContent) {
    this.rootView = rootView;
    this.addPaymentMethodHeader = addPaymentMethodHeader;
    this.addPaymentTypeHeader = addPaymentTypeHeader;
    this.loadingView = loadingView;
    this.paymentMethods = paymentMethods;
    this.paymentRoleDropdown = paymentRoleDropdown;
    this.paymentTypeDropdownContainer = paymentTypeDropdownContainer;
    this.scrollView = scrollView;
    this.scrollViewContent = scrollViewContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodsBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so a break leaves it set to the view that was not
    // found; e.g. if only paymentMethods is absent, the three lookups before it succeed and the
    // message names paymentMethods.
    missingId: {
      id = R.id.addPaymentMethodHeader;
      TextView addPaymentMethodHeader = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentMethodHeader == null) {
        break missingId;
      }

      id = R.id.addPaymentTypeHeader;
      TextView addPaymentTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentTypeHeader == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.paymentMethods;
      PaymentMethodsView paymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethods == null) {
        break missingId;
      }

      id = R.id.paymentRoleDropdown;
      SbbDropDownPicker paymentRoleDropdown = ViewBindings.findChildViewById(rootView, id);
      if (paymentRoleDropdown == null) {
        break missingId;
      }

      id = R.id.paymentTypeDropdownContainer;
      RoundFrameLayout paymentTypeDropdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeDropdownContainer == null) {
        break missingId;
      }

      // scrollView's ID is taken from a different R class than the other seven, so the child must
      // carry the ID defined in that resource package.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      ConstraintLayout scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new PaymentMethodsBinding((FrameLayout) rootView, addPaymentMethodHeader,
          addPaymentTypeHeader, loadingView, paymentMethods, paymentRoleDropdown,
          paymentTypeDropdownContainer, scrollView, scrollViewContent);
    }
    // getResourceName renders id as a package:type/entry name for the message and throws
    // Resources.NotFoundException if the ID is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
