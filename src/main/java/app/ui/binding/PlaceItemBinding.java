/*
 * Gives typed access to the views of the places item layout, whose root must be a FrameLayout.
 * inflate creates the layout detached, adds it to parent itself only when asked, and passes the
 * new root to bind. bind looks up five child views by id in a fixed order and throws a
 * NullPointerException naming the first one that is missing. The root is stored twice, as root and
 * root2, and both refer to the same FrameLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

/**
 * Binding class for {@link ch.sbb.mobile.android.vnext.uicomponents.R.layout.item_places_place}.
 */
public final class PlaceItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView background;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final LinearLayout foreground;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView locationText;

  /**
   * Same object as root, because bind passes rootView for both.
   */
  @NonNull
  public final FrameLayout root2;

  private PlaceItemBinding(@NonNull FrameLayout root, @NonNull TextView background,
      @NonNull ImageView favoriteIcon, @NonNull LinearLayout foreground,
      @NonNull ImageView itemIcon, @NonNull TextView locationText, @NonNull FrameLayout root2) {
    this.root = root;
    this.background = background;
    this.favoriteIcon = favoriteIcon;
    this.foreground = foreground;
    this.itemIcon = itemIcon;
    this.locationText = locationText;
    this.root2 = root2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the root
    // from parent while leaving it unattached; with a null parent no such params are derived.
    View root = inflater.inflate(R.layout.item_places_place, parent, false);
    // Precondition: parent must not be null when attachToParent is true, or addView is called on
    // null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      TextView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.foreground;
      LinearLayout foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a FrameLayout, and it runs only
      // after all five children were found.
      FrameLayout root = (FrameLayout) rootView;

      return new PlaceItemBinding((FrameLayout) rootView, background, favoriteIcon, foreground,
          itemIcon, locationText, root);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
