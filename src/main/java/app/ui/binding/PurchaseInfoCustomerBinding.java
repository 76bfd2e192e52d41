/*
 * Gives typed access to one customer line of a purchase: customer name, unit and a value text,
 * inside a LinearLayout. inflate builds it from the view_purchase_info_customer layout, optionally
 * appends it to a parent and binds it. bind throws if any of the three children is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class PurchaseInfoCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customer;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView valueInChf;

  private PurchaseInfoCustomerBinding(@NonNull LinearLayout rootView, @NonNull TextView customer,
      @NonNull TextView unit, @NonNull TextView valueInChf) {
    this.rootView = rootView;
    this.customer = customer;
    this.unit = unit;
    this.valueInChf = valueInChf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseInfoCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding manually keeps the returned view the line itself, so bind
    // receives the LinearLayout rather than the parent.
    View root = inflater.inflate(R.layout.view_purchase_info_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseInfoCustomerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order customer, unit, valueInChf. The exception names the first one found
    // missing, since id holds the last attempted ID.
    missingId: {
      id = R.id.customer;
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.valueInChf;
      TextView valueInChf = ViewBindings.findChildViewById(rootView, id);
      if (valueInChf == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout.
      return new PurchaseInfoCustomerBinding((LinearLayout) rootView, customer, unit, valueInChf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
