/*
 * Wraps a layout whose root is a single Space with no child views, so binding only checks the root
 * for null and casts it; inflate creates the view detached and adds it to parent only when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

/**
 * Binding class for {@link ch.sbb.mobile.android.vnext.uicomponents.R.layout.item_places_spacing}.
 */
public final class SpacingItemBinding implements ViewBinding {
  @NonNull
  private final Space root;

  private SpacingItemBinding(@NonNull Space root) {
    this.root = root;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return root;
  }

  @NonNull
  public static SpacingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_places_spacing, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacingItemBinding bind(@NonNull View rootView) {
    // No child lookups run here, so this explicit check is what rejects a null root, with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not a Space.
    return new SpacingItemBinding((Space) rootView);
  }
}
