/*
 * Binds a layout that is a single DatePicker, wrapping the passed view directly with no child
 * lookups.
 */
package app.binding;

import android.view.View;
import android.widget.DatePicker;

import androidx.viewbinding.ViewBinding;

public final class DatePickerBinding2 implements ViewBinding {
    private final DatePicker rootView;

    private DatePickerBinding2(DatePicker datePicker) {
        this.rootView = datePicker;
    }

    @Override
    public DatePicker getRoot() {
        return rootView;
    }

    public static DatePickerBinding2 bind(View rootView) {
        // Null fails here with the message rootView; a non-null view that is not a DatePicker
        // fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DatePickerBinding2((DatePicker) rootView);
    }
}
