/*
 * Binds a legend row rooted in a LinearLayout that shows an icon, a description and a nested
 * LinearLayout for accessibility action buttons. inflate builds a standalone row, attaches it to
 * parent only when asked, and binds against the row itself. The button container is only exposed
 * here; adding or removing buttons is left to the caller.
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

public final class LegendIconAccessibilityRowDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accessibilityActionButtons;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView iconImage;

  private LegendIconAccessibilityRowDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accessibilityActionButtons, @NonNull TextView description,
      @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.accessibilityActionButtons = accessibilityActionButtons;
    this.description = description;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendIconAccessibilityRowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps parent's layout parameters for the row without adding it; addView
    // below does the attaching when requested, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_legend_icon_accessibility_row_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendIconAccessibilityRowDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: if accessibilityActionButtons is found but description is missing, id holds the
    // description ID and iconImage is never looked up.
    missingId: {
      id = R.id.accessibilityActionButtons;
      LinearLayout accessibilityActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityActionButtons == null) {
        break missingId;
      }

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

      // The LinearLayout cast runs only after all three lookups, so a root of another type fails
      // with ClassCastException rather than the missing-view message.
      return new LegendIconAccessibilityRowDetailBinding((LinearLayout) rootView,
          accessibilityActionButtons, description, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
