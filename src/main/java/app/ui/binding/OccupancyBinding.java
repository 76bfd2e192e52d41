/*
 * Binds the occupancy layout to typed references for two parallel groups, each a LinearLayout with
 * an icon and a label, one for first class and one for second class. inflate attaches the layout's
 * views to a required parent and binds that parent. bind resolves all six children in order and
 * throws naming the first one absent. Callers can then update both classes through the public
 * fields without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import java.util.Objects;

public final class OccupancyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout firstClass;

  @NonNull
  public final ImageView firstClassIcon;

  @NonNull
  public final TextView firstClassLabel;

  @NonNull
  public final LinearLayout secondClass;

  @NonNull
  public final ImageView secondClassIcon;

  @NonNull
  public final TextView secondClassLabel;

  private OccupancyBinding(@NonNull View rootView, @NonNull LinearLayout firstClass,
      @NonNull ImageView firstClassIcon, @NonNull TextView firstClassLabel,
      @NonNull LinearLayout secondClass, @NonNull ImageView secondClassIcon,
      @NonNull TextView secondClassLabel) {
    this.rootView = rootView;
    this.firstClass = firstClass;
    this.firstClassIcon = firstClassIcon;
    this.firstClassLabel = firstClassLabel;
    this.secondClass = secondClass;
    this.secondClassIcon = secondClassIcon;
    this.secondClassLabel = secondClassLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OccupancyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating because the views are attached to it and it then
    // becomes the root passed to bind.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_occupancy, parent);
    return bind(parent);
  }

  @NonNull
  public static OccupancyBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // The six lookups run through the first-class group and then the second-class group. Only the
    // first missing ID is reported, so a layout lacking both firstClassIcon and secondClassLabel
    // fails naming firstClassIcon.
    missingId: {
      id = R.id.firstClass;
      LinearLayout firstClass = ViewBindings.findChildViewById(rootView, id);
      if (firstClass == null) {
        break missingId;
      }

      id = R.id.firstClassIcon;
      ImageView firstClassIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstClassIcon == null) {
        break missingId;
      }

      id = R.id.firstClassLabel;
      TextView firstClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstClassLabel == null) {
        break missingId;
      }

      id = R.id.secondClass;
      LinearLayout secondClass = ViewBindings.findChildViewById(rootView, id);
      if (secondClass == null) {
        break missingId;
      }

      id = R.id.secondClassIcon;
      ImageView secondClassIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondClassIcon == null) {
        break missingId;
      }

      id = R.id.secondClassLabel;
      TextView secondClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondClassLabel == null) {
        break missingId;
      }

      // rootView is stored as a plain View, so no cast can fail at this step.
      return new OccupancyBinding(rootView, firstClass, firstClassIcon, firstClassLabel, secondClass,
          secondClassIcon, secondClassLabel);
    }
    // getResourceName turns the stored integer ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
