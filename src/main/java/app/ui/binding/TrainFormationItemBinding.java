/*
 * Gives typed access to a train formation row: a RoundFrameLayout holding one DraleVanView.
 * inflate creates the row from item_train_formation and passes it to bind. bind finds that view by
 * id, casts the root and builds the instance; a missing view ends in a NullPointerException that
 * names draleVanView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DraleVanView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

/**
 * Binds a RoundFrameLayout row holding a single DraleVanView.
 */
public final class TrainFormationItemBinding implements ViewBinding {
  /**
   * Typed as the rounded layout so that callers of getRoot need no cast.
   */
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final DraleVanView draleVanView;

  /**
   * Private, so only bind creates instances, after the child was found.
   */
  private TrainFormationItemBinding(@NonNull RoundFrameLayout rootView,
      @NonNull DraleVanView draleVanView) {
    this.rootView = rootView;
    this.draleVanView = draleVanView;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrainFormationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; added to parent only when attachToParent is true, which throws if parent
    // is null.
    View root = inflater.inflate(R.layout.item_train_formation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding works with a null parent when attachToParent is false, since the root is inflated
    // detached.
    return bind(root);
  }

  @NonNull
  public static TrainFormationItemBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    // Leaving this block reports draleVanView as missing, since it is the only id looked up.
    missingId: {
      id = R.id.draleVanView;
      DraleVanView draleVanView = ViewBindings.findChildViewById(rootView, id);
      if (draleVanView == null) {
        break missingId;
      }

      // The root cast follows the lookup, so a wrong root type is noticed only after the child is
      // found.
      return new TrainFormationItemBinding((RoundFrameLayout) rootView, draleVanView);
    }
    // Resolves the int id of draleVanView to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
