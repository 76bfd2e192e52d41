/*
 * Builds a binding for a saved payment card row, either by inflating item_payment_card or by
 * wrapping a row that already exists. inflate always inflates detached, adds the row to parent
 * only when asked, then calls bind. Both paths therefore end with the same four child views held
 * in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.R;

/**
 * Views of a saved payment method row (item_payment_card): icon, title, subtitle and remove button.
 */
public final class PaymentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final ImageButton button;

  private PaymentCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull TextView subTitle, @NonNull ImageButton button) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.subTitle = subTitle;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the inflater still uses parent for layout parameters but returns the row
    // itself, which is the view bind expects.
    View root = inflater.inflate(R.layout.item_payment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentCardBinding bind(@NonNull View rootView) {
    // Each findViewById result goes straight to the constructor, and its generic return is cast to
    // the parameter type, so a view of the wrong class under one of these ids throws
    // ClassCastException.
    return new PaymentCardBinding((LinearLayout) rootView, rootView.findViewById(R.id.image),
        rootView.findViewById(R.id.title), rootView.findViewById(R.id.subTitle),
        rootView.findViewById(R.id.button));
  }
}
