/*
 * Binds a LinearLayout legend row holding an icon image and a description text. inflate creates
 * the row, attaches it to parent only on request, and binds against the row; bind can also be
 * given an existing row.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LegendIconAsImageRowDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView iconImage;

  private LegendIconAsImageRowDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.description = description;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendIconAsImageRowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only contributes layout parameters; if
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_legend_icon_as_image_row_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendIconAsImageRowDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: a row with description but no iconImage breaks while id holds the iconImage ID, and
    // that name appears in the exception message.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast fails with ClassCastException only after both
      // children were found.
      return new LegendIconAsImageRowDetailBinding((LinearLayout) rootView, description, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
