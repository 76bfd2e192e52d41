/*
 * Wraps an already inflated special-price layout with a ConstraintLayout root, exposing a
 * background image and four text views, among them a percent field, as typed fields. Callers
 * supply the view to bind themselves, since no inflate method is offered. bind resolves the
 * children in a fixed sequence and only then casts the root and constructs the binding, so a
 * returned instance has every looked-up field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectionSpecialPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name differs from the view ID that bind pairs with it; on failure the message shows
   * the ID, not the field name.
   */
  @NonNull
  public final TextView specialPrice;

  @NonNull
  public final ImageView specialPriceBackground;

  @NonNull
  public final TextView specialPriceFromPriceText;

  @NonNull
  public final TextView specialPricePercent;

  @NonNull
  public final TextView specialPriceSpace;

  private ConnectionSpecialPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView specialPrice, @NonNull ImageView specialPriceBackground,
      @NonNull TextView specialPriceFromPriceText, @NonNull TextView specialPricePercent,
      @NonNull TextView specialPriceSpace) {
    this.rootView = rootView;
    this.specialPrice = specialPrice;
    this.specialPriceBackground = specialPriceBackground;
    this.specialPriceFromPriceText = specialPriceFromPriceText;
    this.specialPricePercent = specialPricePercent;
    this.specialPriceSpace = specialPriceSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionSpecialPriceBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: with the text view, background and from-price text present but the percent view
    // absent, the break happens while id holds the percent ID, so the space view is never looked
    // up.
    missingId: {
      id = R.id.layoutConnectionSpecialPrice;
      TextView specialPrice = ViewBindings.findChildViewById(rootView, id);
      if (specialPrice == null) {
        break missingId;
      }

      id = R.id.layoutConnectionSpecialPriceBackgroundRectangle;
      ImageView specialPriceBackground = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceBackground == null) {
        break missingId;
      }

      id = R.id.layoutConnectionSpecialPriceFromPriceText;
      TextView specialPriceFromPriceText = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceFromPriceText == null) {
        break missingId;
      }

      id = R.id.layoutConnectionSpecialPricePercent;
      TextView specialPricePercent = ViewBindings.findChildViewById(rootView, id);
      if (specialPricePercent == null) {
        break missingId;
      }

      id = R.id.layoutConnectionSpecialPriceSpace;
      TextView specialPriceSpace = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceSpace == null) {
        break missingId;
      }

      // Cast to ConstraintLayout only here; a root of another type passes every lookup and then
      // fails with ClassCastException.
      return new ConnectionSpecialPriceBinding((ConstraintLayout) rootView, specialPrice,
          specialPriceBackground, specialPriceFromPriceText, specialPricePercent,
          specialPriceSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
