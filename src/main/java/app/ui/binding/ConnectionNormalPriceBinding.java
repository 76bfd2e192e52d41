/*
 * Wraps an already inflated price layout whose root is a ConstraintLayout, exposing its background
 * image and three text views as typed fields. There is no inflate method here, so the caller must
 * inflate or locate the view and hand it to bind. bind checks each child ID first and casts the
 * root only when building the instance, so a missing child is reported before a wrong root type is
 * noticed.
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

public final class ConnectionNormalPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView priceBackground;

  @NonNull
  public final TextView fromPriceText;

  @NonNull
  public final TextView priceSpace;

  @NonNull
  public final TextView normalPrice;

  private ConnectionNormalPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView priceBackground, @NonNull TextView fromPriceText,
      @NonNull TextView priceSpace, @NonNull TextView normalPrice) {
    this.rootView = rootView;
    this.priceBackground = priceBackground;
    this.fromPriceText = fromPriceText;
    this.priceSpace = priceSpace;
    this.normalPrice = normalPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionNormalPriceBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.layout_verbindung_normal_preis_background;
      ImageView priceBackground = ViewBindings.findChildViewById(rootView, id);
      if (priceBackground == null) {
        break missingId;
      }

      id = R.id.layout_verbindung_normal_preis_from_price_text;
      TextView fromPriceText = ViewBindings.findChildViewById(rootView, id);
      if (fromPriceText == null) {
        break missingId;
      }

      id = R.id.layout_verbindung_normal_preis_space;
      TextView priceSpace = ViewBindings.findChildViewById(rootView, id);
      if (priceSpace == null) {
        break missingId;
      }

      id = R.id.normalPrice;
      TextView normalPrice = ViewBindings.findChildViewById(rootView, id);
      if (normalPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new ConnectionNormalPriceBinding((ConstraintLayout) rootView, priceBackground,
          fromPriceText, priceSpace, normalPrice);
    }
    // getResourceName renders id, the last ID tried, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
