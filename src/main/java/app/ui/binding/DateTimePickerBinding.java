/*
 * Gives typed access to a date-time picker made of three NumberPicker children, for date, hour and
 * minute, plus a separator text. inflate puts the layout into a required parent and binds against
 * that parent, which becomes the root. bind checks the four children in order and throws for the
 * first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.shawnlin.numberpicker.NumberPicker;

public final class DateTimePickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final TextView timeSeparator;

  private DateTimePickerBinding(@NonNull View rootView, @NonNull NumberPicker datePicker,
      @NonNull NumberPicker hourPicker, @NonNull NumberPicker minutePicker,
      @NonNull TextView timeSeparator) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.timeSeparator = timeSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent must be supplied, since the views are inflated straight into it and the binding's
   * root is that parent.
   */
  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sbb_datetime_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.datePicker;
      // The three pickers share one class, so a layout that swaps two of their ids still binds
      // without error; only the ids tell them apart.
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      // The resource id is spelled timeSeperator while the field is timeSeparator; the lookup goes
      // by the resource name, not the field name.
      id = R.id.timeSeperator;
      TextView timeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (timeSeparator == null) {
        break missingId;
      }

      return new DateTimePickerBinding(rootView, datePicker, hourPicker, minutePicker,
          timeSeparator);
    }
    // Resolves the id of the first failed lookup into its resource name. For example, if the hour
    // and minute pickers are both missing, only hourPicker is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
