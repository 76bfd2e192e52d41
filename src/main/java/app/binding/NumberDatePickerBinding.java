/*
 * Binds a layout with a LinearLayout root to a NumberPicker from the com.shawnlin.numberpicker
 * library and a done button. It uses the same ids as DatePickerBinding, datePicker and
 * datePickerDone, but a layout bound here must hold a NumberPicker under datePicker.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;
import com.shawnlin.numberpicker.NumberPicker;

public final class NumberDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final MaterialButton doneButton;

  private NumberDatePickerBinding(@NonNull final LinearLayout rootView,
      @NonNull final NumberPicker datePicker, @NonNull final MaterialButton doneButton) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberDatePickerBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // findChildViewById returns the view under the declared type, so a view of another class
      // under this id fails at the assignment's cast rather than arriving as null.
      id = R.id.datePicker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.datePickerDone;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      return new NumberDatePickerBinding((LinearLayout) rootView, datePicker, doneButton);
    }
    // Reached only by a break; id names whichever of the two lookups failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
