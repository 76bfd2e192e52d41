/*
 * Gives callers typed access to a LinearLayout root and its one MaterialButton. inflate creates
 * the views and hands the new root to bind, which resolves the button by id, so each instance
 * leaves bind with both final references set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.button.MaterialButton;

public final class AddAboButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addTravelerButton;

  private AddAboButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addTravelerButton) {
    this.rootView = rootView;
    this.addTravelerButton = addTravelerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAboButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach off still lets the inflater take layout params from parent; the
    // view is added only when attachToParent is true, and a null parent then fails in addView.
    View root = inflater.inflate(R.layout.item_tickets_add_abo_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAboButtonBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.addTravelerButton;
      MaterialButton addTravelerButton = ViewBindings.findChildViewById(rootView, id);
      if (addTravelerButton == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new AddAboButtonBinding((LinearLayout) rootView, addTravelerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
