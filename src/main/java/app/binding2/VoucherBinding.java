/*
 * Holds typed references to the views of a voucher screen rooted in a ConstraintLayout: error and
 * loading views, an info icon and text, balance, promo code and validity fields, and a Group over
 * the voucher data. bind finds all eight views by id beneath the root, in declaration order. It
 * either returns the filled holder or throws, naming the first id it did not find.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Built only through bind, which checks each lookup for null, so each field is non-null in any
 * instance.
 */
public final class VoucherBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final ImageView infoIcon;

  public final TextView infoText;

  public final SbbLoadingView loadingView;

  public final RoundTextView voucherBalance;

  /**
   * A ConstraintLayout Group applies its visibility to all views it references, so the voucher
   * data can be shown or hidden in one step.
   */
  public final Group voucherDataGroup;

  public final RoundTextView voucherPromoCode;

  public final TextView voucherValidity;

  private VoucherBinding(ConstraintLayout rootView, ErrorView errorView, ImageView infoIcon,
      TextView infoText, SbbLoadingView loadingView, RoundTextView voucherBalance,
      Group voucherDataGroup, RoundTextView voucherPromoCode, TextView voucherValidity) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.infoIcon = infoIcon;
    this.infoText = infoText;
    this.loadingView = loadingView;
    this.voucherBalance = voucherBalance;
    this.voucherDataGroup = voucherDataGroup;
    this.voucherPromoCode = voucherPromoCode;
    this.voucherValidity = voucherValidity;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be the ConstraintLayout that contains these views; a root of any other type
   * fails the cast in the return with ClassCastException.
   */
  public static VoucherBinding bind(View rootView) {
    int id;
    // id keeps the last id tried, so after a break it names the missing view. For example, with
    // infoText absent, errorView and infoIcon are found, the break happens at infoText, and the
    // five later lookups never run.
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.voucherBalance;
      RoundTextView voucherBalance = ViewBindings.findChildViewById(rootView, id);
      if (voucherBalance == null) {
        break missingId;
      }

      id = R.id.voucherDataGroup;
      Group voucherDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (voucherDataGroup == null) {
        break missingId;
      }

      id = R.id.voucherPromoCode;
      RoundTextView voucherPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (voucherPromoCode == null) {
        break missingId;
      }

      id = R.id.voucherValidity;
      TextView voucherValidity = ViewBindings.findChildViewById(rootView, id);
      if (voucherValidity == null) {
        break missingId;
      }

      return new VoucherBinding((ConstraintLayout) rootView, errorView, infoIcon, infoText,
          loadingView, voucherBalance, voucherDataGroup, voucherPromoCode, voucherValidity);
    }
    // Reached only on a break; the missing view is reported as a NullPointerException carrying its
    // resource name, never as a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
