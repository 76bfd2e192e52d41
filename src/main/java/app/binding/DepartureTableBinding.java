/*
 * Binds a ConstraintLayout-rooted screen with two required views, a button and a RecyclerView, and
 * exposes them as non-null fields. bind throws rather than return a binding with either view
 * missing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

/**
 * Only bind is offered; the view must already exist, and its root must be a ConstraintLayout.
 */
public final class DepartureTableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addNorviRioButton;

  @NonNull
  public final RecyclerView dynamicModuleInstanceList;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private DepartureTableBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addNorviRioButton,
      @NonNull RecyclerView dynamicModuleInstanceList) {
    this.rootView = rootView;
    this.addNorviRioButton = addNorviRioButton;
    this.dynamicModuleInstanceList = dynamicModuleInstanceList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepartureTableBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still naming the view that was not found.
    missingId: {
      id = R.id.addNorviRioButton;
      // The button is looked up before the list, so if both are missing the button's id is
      // reported.
      MaterialButton addNorviRioButton = ViewBindings.findChildViewById(rootView, id);
      if (addNorviRioButton == null) {
        break missingId;
      }

      id = R.id.dynamicModuleInstanceList;
      RecyclerView dynamicModuleInstanceList = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModuleInstanceList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root element is not a ConstraintLayout.
      return new DepartureTableBinding((ConstraintLayout) rootView, addNorviRioButton,
          dynamicModuleInstanceList);
    }
    // Runs only after a failed lookup and turns id into a full name, such as one ending in
    // :id/dynamicModuleInstanceList, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
