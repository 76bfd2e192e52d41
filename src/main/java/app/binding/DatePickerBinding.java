/*
 * Binds a date picker layout with a LinearLayout root to its SbbDatePicker and done button. bind
 * looks up the picker first, then the button, and throws a NullPointerException naming the first
 * id it cannot find; otherwise it wraps the root and both views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.picker.SbbDatePicker;

import com.google.android.material.button.MaterialButton;

public final class DatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SbbDatePicker datePicker;

  @NonNull
  public final MaterialButton doneButton;

  private DatePickerBinding(@NonNull final LinearLayout rootView,
      @NonNull final SbbDatePicker datePicker, @NonNull final MaterialButton doneButton) {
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
  public static DatePickerBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.datePicker;
      SbbDatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // The button's layout id is datePickerDone, while the field is doneButton.
      id = R.id.datePickerDone;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root.
      return new DatePickerBinding((LinearLayout) rootView, datePicker, doneButton);
    }
    // Example: if only the done button is absent, id equals R.id.datePickerDone here and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
