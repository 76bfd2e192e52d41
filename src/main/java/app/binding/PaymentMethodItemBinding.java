/*
 * Binds a payment method row with a ConstraintLayout root to its icon, title and subline text
 * views. inflate builds the row from item_payment_method_selection and passes it to bind. bind
 * looks up the three children in order and throws naming the first missing id. The imported R is
 * ch.sbb.spc.R, so the icon and title ids come from that class, while subline and the layout come
 * from the app's R.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class PaymentMethodItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subline;

  @NonNull
  public final TextView title;

  private PaymentMethodItemBinding(@NonNull final ConstraintLayout rootView, @NonNull final ImageView icon, @NonNull final TextView subline, @NonNull final TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.subline = subline;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodItemBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Fully qualified because the imported R here is the ch.sbb.spc one, and subline lives in
      // the app resource class.
      id = ch.sbb.mobile.android.vnext.R.id.subline;
      TextView subline = ViewBindings.findChildViewById(rootView, id);
      if (subline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new PaymentMethodItemBinding((ConstraintLayout) rootView, icon, subline, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PaymentMethodItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The row is not attached during inflation, so the parent only provides layout parameters;
    // attachToParent decides whether it is added afterwards.
    final View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_payment_method_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
