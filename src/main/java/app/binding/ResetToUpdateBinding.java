/*
 * Holds the two buttons of a LinearLayout root. bind finds both by id and either returns a holder
 * with both fields set or throws naming the button it could not find. No inflate method is
 * offered, so the caller passes an already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

public final class ResetToUpdateBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton resetToUpdate;

    public final MaterialButton resetToUpdate2;

    private ResetToUpdateBinding(LinearLayout rootView, MaterialButton resetToUpdate,
            MaterialButton resetToUpdate2) {
        this.rootView = rootView;
        this.resetToUpdate = resetToUpdate;
        this.resetToUpdate2 = resetToUpdate2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up resetToUpdate before resetToUpdate2. If both are absent, only the first is named,
     * since the second lookup never runs.
     */
    public static ResetToUpdateBinding bind(View rootView) {
        int id = R.id.resetToUpdate;
        MaterialButton resetToUpdate = ViewBindings.findChildViewById(rootView, id);
        if (resetToUpdate != null) {
            id = R.id.resetToUpdate2;
            MaterialButton resetToUpdate2 = ViewBindings.findChildViewById(rootView, id);
            if (resetToUpdate2 != null) {
                // A root of another type than LinearLayout fails this cast with
                // ClassCastException.
                return new ResetToUpdateBinding((LinearLayout) rootView, resetToUpdate, resetToUpdate2);
            }
        }
        // The message carries the full resource name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
