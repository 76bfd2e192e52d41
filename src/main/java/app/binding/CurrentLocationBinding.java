/*
 * Binds the current-location row layout. inflate creates the view, and bind finds the switch and
 * the drag handle by id, throwing with the resource name of the first one missing. The root must
 * be a ConstraintLayout, and getRoot returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;

public final class CurrentLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SbbSwitch currentLocationSwitch;

  @NonNull
  public final ImageView dragHandle;

  private CurrentLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull SbbSwitch currentLocationSwitch, @NonNull ImageView dragHandle) {
    this.rootView = rootView;
    this.currentLocationSwitch = currentLocationSwitch;
    this.dragHandle = dragHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the method returns the root, not parent. Attaching happens below only
    // when asked for, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_departure_table_current_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentLocationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Checked first, so when both views are missing the error names currentLocationSwitch.
      id = R.id.currentLocationSwitch;
      SbbSwitch currentLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationSwitch == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout. It runs only
      // after both lookups succeed.
      return new CurrentLocationBinding((ConstraintLayout) rootView, currentLocationSwitch,
          dragHandle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
