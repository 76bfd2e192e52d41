/*
 * Wraps a layout whose root is itself a TimePicker and has no child lookups, so bind only checks
 * for null and casts.
 */
package app.binding;

import android.view.View;
import android.widget.TimePicker;

import androidx.viewbinding.ViewBinding;

public final class TimePickerBinding implements ViewBinding {
    private final TimePicker rootView;

    private TimePickerBinding(TimePicker rootView) {
        this.rootView = rootView;
    }

    @Override
    public TimePicker getRoot() {
        return rootView;
    }

    public static TimePickerBinding bind(View rootView) {
        // The check is explicit because no lookup would fail first; a root that is not a
        // TimePicker throws ClassCastException at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TimePickerBinding((TimePicker) rootView);
    }
}
