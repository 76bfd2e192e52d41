/*
 * Wraps a FrameLayout holding one MaterialButton. inflate builds the layout, adds it to the parent
 * if asked, and then hands the new root to bind. bind finds the button, throws naming its id if it
 * is missing, and casts the root to FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

public final class PromoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton promoButton;

  private PromoBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton promoButton) {
    this.rootView = rootView;
    this.promoButton = promoButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent set to false so that parent only supplies layout parameters;
    // any attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.item_ticket_options_promo, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.promoButton;
      MaterialButton promoButton = ViewBindings.findChildViewById(rootView, id);
      if (promoButton == null) {
        break missingId;
      }

      // Reached once the button is found; the cast requires the inflated root to be a FrameLayout.
      return new PromoBinding((FrameLayout) rootView, promoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
