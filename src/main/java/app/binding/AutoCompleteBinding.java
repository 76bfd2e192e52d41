/*
 * Binds a layout whose root is itself an AutoCompleteTextView, so no child lookup is needed and
 * getRoot() returns that same view.
 */
package app.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.viewbinding.ViewBinding;

public final class AutoCompleteBinding implements ViewBinding {
    private final AutoCompleteTextView rootView;

    private AutoCompleteBinding(AutoCompleteTextView autoCompleteTextView) {
        this.rootView = autoCompleteTextView;
    }

    @Override
    public AutoCompleteTextView getRoot() {
        return rootView;
    }

    public static AutoCompleteBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails this cast with ClassCastException.
        return new AutoCompleteBinding((AutoCompleteTextView) rootView);
    }
}
