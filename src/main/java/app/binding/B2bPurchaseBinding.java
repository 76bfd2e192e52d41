/*
 * Binds a purchase screen layout whose root is a FrameLayout to typed references for its seventeen
 * child views. The static bind method looks up each child by resource id in a fixed order and
 * stops at the first one that is absent. It then either builds the binding through the private
 * constructor or throws an exception naming the missing id. Afterwards the public fields and
 * getRoot give callers direct access to the views without further lookups, and the binding holds
 * no other state.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once.
 */
public final class B2bPurchaseBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the FrameLayout it was cast to; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView contractTitle;

  @NonNull
  public final SbbDropDownPicker costCenterPicker;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final RoundLinearLayout group1;

  @NonNull
  public final RoundLinearLayout group2;

  @NonNull
  public final RoundLinearLayout group3;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SbbDropDownPicker invoiceOfficePicker;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final SbbDropDownPicker paymentMethodPicker;

  /**
   * A ConstraintLayout Group, which toggles the visibility of the views it references together
   * rather than drawing content of its own.
   */
  @NonNull
  public final Group paymentMethodGroup;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final SbbTextInputLayout referenceText1;

  @NonNull
  public final SbbTextInputLayout referenceText2;

  @NonNull
  public final TextView referenceTitle;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton startButton;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null here; the
   * parameters follow the same order as the lookups in bind.
   */
  private B2bPurchaseBinding(@NonNull final FrameLayout rootView,
      @NonNull final TextView contractTitle, @NonNull final SbbDropDownPicker costCenterPicker,
      @NonNull final ErrorView errorView, @NonNull final RoundLinearLayout group1,
      @NonNull final RoundLinearLayout group2, @NonNull final RoundLinearLayout group3,
      @NonNull final ImageView icon, @NonNull final SbbDropDownPicker invoiceOfficePicker,
      @NonNull final SbbLoadingView loadingView,
      @NonNull final SbbDropDownPicker paymentMethodPicker, @NonNull final Group paymentMethodGroup,
      @NonNull final TextView paymentMethodTitle, @NonNull final SbbTextInputLayout referenceText1,
      @NonNull final SbbTextInputLayout referenceText2, @NonNull final TextView referenceTitle,
      @NonNull final NestedScrollView scrollView, @NonNull final MaterialButton startButton) {
    this.rootView = rootView;
    this.contractTitle = contractTitle;
    this.costCenterPicker = costCenterPicker;
    this.errorView = errorView;
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.icon = icon;
    this.invoiceOfficePicker = invoiceOfficePicker;
    this.loadingView = loadingView;
    this.paymentMethodPicker = paymentMethodPicker;
    this.paymentMethodGroup = paymentMethodGroup;
    this.paymentMethodTitle = paymentMethodTitle;
    this.referenceText1 = referenceText1;
    this.referenceText2 = referenceText2;
    this.referenceTitle = referenceTitle;
    this.scrollView = scrollView;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Each id is assigned to the shared local before its lookup, so when a lookup returns null and
   * the labeled block is left, id still holds the id that failed. ViewBindings.findChildViewById
   * searches beneath rootView, so the root itself cannot match.
   */
  @NonNull
  public static B2bPurchaseBinding bind(@NonNull final View rootView) {
    int id;
    // Breaking out of this block is the only way to reach the throw below; a full pass returns
    // from inside it.
    missingId: {
      id = R.id.contractTitle;
      TextView contractTitle = ViewBindings.findChildViewById(rootView, id);
      if (contractTitle == null) {
        break missingId;
      }

      // The layout id differs from the field name here: costCenterDropDownPicker fills
      // costCenterPicker, and the other pickers and the start button follow the same pattern.
      id = R.id.costCenterDropDownPicker;
      SbbDropDownPicker costCenterPicker = ViewBindings.findChildViewById(rootView, id);
      if (costCenterPicker == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.group1;
      RoundLinearLayout group1 = ViewBindings.findChildViewById(rootView, id);
      if (group1 == null) {
        break missingId;
      }

      id = R.id.group2;
      RoundLinearLayout group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group3;
      RoundLinearLayout group3 = ViewBindings.findChildViewById(rootView, id);
      if (group3 == null) {
        break missingId;
      }

      // This id resolves through ch.sbb.spc.R rather than the app's R class, so the layout must
      // use that library's icon id.
      id = ch.sbb.spc.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.invoiceOfficeDropDownPicker;
      SbbDropDownPicker invoiceOfficePicker = ViewBindings.findChildViewById(rootView, id);
      if (invoiceOfficePicker == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.paymentMethodDropDownPicker;
      SbbDropDownPicker paymentMethodPicker = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodPicker == null) {
        break missingId;
      }

      id = R.id.paymentMethodGroup;
      Group paymentMethodGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodGroup == null) {
        break missingId;
      }

      id = R.id.paymentMethodTitle;
      TextView paymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitle == null) {
        break missingId;
      }

      id = R.id.referenceText1;
      SbbTextInputLayout referenceText1 = ViewBindings.findChildViewById(rootView, id);
      if (referenceText1 == null) {
        break missingId;
      }

      id = R.id.referenceText2;
      SbbTextInputLayout referenceText2 = ViewBindings.findChildViewById(rootView, id);
      if (referenceText2 == null) {
        break missingId;
      }

      id = R.id.referenceTitle;
      TextView referenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (referenceTitle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.startB2bPurchaseButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException
      // even though all children were found.
      return new B2bPurchaseBinding((FrameLayout) rootView, contractTitle, costCenterPicker,
          errorView, group1, group2, group3, icon, invoiceOfficePicker, loadingView,
          paymentMethodPicker, paymentMethodGroup, paymentMethodTitle, referenceText1, referenceText2,
          referenceTitle, scrollView, startButton);
    }
    // Turns the failed id into its full resource name, for example package:id/group2 when group2
    // was the first missing view; only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
