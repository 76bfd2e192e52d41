/*
 * Wraps the locomotive item layout, a ConstraintLayout root with no child views referenced, in a
 * binding that only exposes that root. inflate creates it detached, optionally adds it to the
 * parent, and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class LocomotiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LocomotiveBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocomotiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_train_formation_locomotive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocomotiveBinding bind(@NonNull View rootView) {
    // bind needs no child lookups, so this null check is its only validation besides the cast
    // below, which throws ClassCastException for a root that is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LocomotiveBinding((ConstraintLayout) rootView);
  }
}
