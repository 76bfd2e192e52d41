/*
 * Binds a ConstraintLayout that holds a date-time picker, a done button and a tab layout, all
 * three required. bind() looks them up in field order and, at the first one missing, throws with
 * that view's resource name; otherwise it casts the root and builds the binding. There is no
 * inflate method, so callers pass an already inflated root.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ShadowTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.picker.SbbDateTimePicker;

import com.google.android.material.button.MaterialButton;

public final class DateTimePickerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final SbbDateTimePicker dateTimePicker;

    public final MaterialButton dateTimePickerDone;

    public final ShadowTabLayout timetableTypeGroup;

    private DateTimePickerBinding(ConstraintLayout constraintLayout,
            SbbDateTimePicker sbbDateTimePicker, MaterialButton materialButton,
            ShadowTabLayout shadowTabLayout) {
        this.rootView = constraintLayout;
        this.dateTimePicker = sbbDateTimePicker;
        this.dateTimePickerDone = materialButton;
        this.timetableTypeGroup = shadowTabLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookup order decides which id the exception names. For example, with both the picker and the
     * done button absent, only dateTimePicker is reported, because the search stops at the first
     * break.
     */
    public static DateTimePickerBinding bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.dateTimePicker;
            SbbDateTimePicker dateTimePicker = ViewBindings.findChildViewById(rootView, id);
            if (dateTimePicker == null) {
                break missing_id;
            }

            id = R.id.dateTimePickerDone;
            MaterialButton dateTimePickerDone = ViewBindings.findChildViewById(rootView, id);
            if (dateTimePickerDone == null) {
                break missing_id;
            }

            id = R.id.timetableTypeGroup;
            ShadowTabLayout timetableTypeGroup = ViewBindings.findChildViewById(rootView, id);
            if (timetableTypeGroup == null) {
                break missing_id;
            }

            // The ConstraintLayout cast runs only after all three lookups, so a wrong root type
            // yields ClassCastException rather than the missing-view message.
            return new DateTimePickerBinding((ConstraintLayout) rootView, dateTimePicker,
                    dateTimePickerDone, timetableTypeGroup);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
