/*
 * Holds typed references to the views of one preconditions item: a rounded linear layout with a
 * button and a text. inflate builds the item from its layout and passes the new view to bind. bind
 * finds both children by id and either returns a filled holder or throws, so a caller gets both
 * fields non-null or no object at all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class CockpitPreconditionsBinding implements ViewBinding {
    private final RoundLinearLayout rootView;

    public final MaterialButton cockpitPreconditionButton;

    public final TextView cockpitPreconditionText;

    private CockpitPreconditionsBinding(RoundLinearLayout rootView,
            MaterialButton cockpitPreconditionButton, TextView cockpitPreconditionText) {
        this.rootView = rootView;
        this.cockpitPreconditionButton = cockpitPreconditionButton;
        this.cockpitPreconditionText = cockpitPreconditionText;
    }

    @Override
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the button first and then the text. id holds the id of the lookup that failed, so
     * the exception names exactly that view. A root of another type than RoundLinearLayout fails
     * the cast with ClassCastException.
     */
    public static CockpitPreconditionsBinding bind(View rootView) {
        int id = R.id.cockpitPreconditionButton;
        MaterialButton cockpitPreconditionButton = ViewBindings.findChildViewById(rootView, id);
        if (cockpitPreconditionButton != null) {
            id = R.id.cockpitPreconditionText;
            TextView cockpitPreconditionText = ViewBindings.findChildViewById(rootView, id);
            if (cockpitPreconditionText != null) {
                return new CockpitPreconditionsBinding((RoundLinearLayout) rootView, cockpitPreconditionButton, cockpitPreconditionText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CockpitPreconditionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false so the call returns the item's own root rather than the
        // parent. Attaching is then done by hand, and a null parent with attachToParent true
        // throws NullPointerException.
        View view = inflater.inflate(R.layout.item_cockpit_preconditions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
