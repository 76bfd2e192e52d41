/*
 * Gives typed access to the purchase summary views: title line, subtitle, validity, details,
 * customer list and payment method block. Unlike the row bindings, inflate writes the
 * view_purchase_info layout's views directly into the given parent. The parent then acts as the
 * binding's root. bind checks the nine children in a fixed order and throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;

public final class PurchaseInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout customers;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView paymentMethodIcon;

  @NonNull
  public final LinearLayout paymentMethodInfo;

  @NonNull
  public final TextView paymentMethodLabel;

  @NonNull
  public final TextView paymentMethodText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConnectionTitleLineView title;

  @NonNull
  public final TextView validity;

  private PurchaseInfoBinding(@NonNull View rootView, @NonNull LinearLayout customers,
      @NonNull TextView details, @NonNull ImageView paymentMethodIcon,
      @NonNull LinearLayout paymentMethodInfo, @NonNull TextView paymentMethodLabel,
      @NonNull TextView paymentMethodText, @NonNull TextView subtitle,
      @NonNull ConnectionTitleLineView title, @NonNull TextView validity) {
    this.rootView = rootView;
    this.customers = customers;
    this.details = details;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodInfo = paymentMethodInfo;
    this.paymentMethodLabel = paymentMethodLabel;
    this.paymentMethodText = paymentMethodText;
    this.subtitle = subtitle;
    this.title = title;
    this.validity = validity;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this check makes a null parent fail
    // immediately with a clear message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent when parent is non-null.
    // There is no attachToParent choice here.
    inflater.inflate(R.layout.view_purchase_info, parent);
    // The parent, not the inflated view, is bound, so the children are looked up among parent's
    // descendants.
    return bind(parent);
  }

  @NonNull
  public static PurchaseInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id first, so the exception after a break reports the view that was
    // missing. For example, with details and title both absent, only details is named.
    missingId: {
      id = R.id.customers;
      LinearLayout customers = ViewBindings.findChildViewById(rootView, id);
      if (customers == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.paymentMethodIcon;
      ImageView paymentMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethodInfo;
      LinearLayout paymentMethodInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodInfo == null) {
        break missingId;
      }

      id = R.id.paymentMethodLabel;
      TextView paymentMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.paymentMethodText;
      TextView paymentMethodText = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      ConnectionTitleLineView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity;
      TextView validity = ViewBindings.findChildViewById(rootView, id);
      if (validity == null) {
        break missingId;
      }

      // No cast is needed since the root stays a plain View.
      return new PurchaseInfoBinding(rootView, customers, details, paymentMethodIcon,
          paymentMethodInfo, paymentMethodLabel, paymentMethodText, subtitle, title, validity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
