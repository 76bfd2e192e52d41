/*
 * Binds three image views, bottom, middle and top, that a layout merges into a caller's container.
 * inflate attaches the layout's views to the supplied parent and then binds against that parent,
 * so getRoot returns the caller's own container. bind can also be called directly on any view that
 * already holds those children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreditCardStackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView bottomCreditCard;

  @NonNull
  public final ImageView middleCreditCard;

  @NonNull
  public final ImageView topCreditCard;

  private CreditCardStackBinding(@NonNull View rootView, @NonNull ImageView bottomCreditCard,
      @NonNull ImageView middleCreditCard, @NonNull ImageView topCreditCard) {
    this.rootView = rootView;
    this.bottomCreditCard = bottomCreditCard;
    this.middleCreditCard = middleCreditCard;
    this.topCreditCard = topCreditCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardStackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because the views are attached to parent and then searched for there; null fails at
    // once with parent as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sbb_credit_card_stack, parent);
    return bind(parent);
  }

  @NonNull
  public static CreditCardStackBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: if only bottomCreditCard is present, the break happens while id holds the middle
    // card's ID, so the top card is never looked up.
    missingId: {
      id = R.id.bottomCreditCard;
      ImageView bottomCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCreditCard == null) {
        break missingId;
      }

      id = R.id.middleCreditCard;
      ImageView middleCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (middleCreditCard == null) {
        break missingId;
      }

      id = R.id.topCreditCard;
      ImageView topCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (topCreditCard == null) {
        break missingId;
      }

      return new CreditCardStackBinding(rootView, bottomCreditCard, middleCreditCard,
          topCreditCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
