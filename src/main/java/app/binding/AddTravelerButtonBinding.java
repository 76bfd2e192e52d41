/*
 * Wraps the inflated button-item layout so callers can reach its LinearLayout root and its one
 * MaterialButton without repeated lookups. inflate() builds the view tree from
 * R.layout.item_button and hands it to bind(). bind() finds the required button by id and throws
 * when it is absent, so every instance holds a non-null button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

public final class AddTravelerButtonBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton addTravelerButton;

    private AddTravelerButtonBinding(LinearLayout linearLayout, MaterialButton materialButton) {
        this.rootView = linearLayout;
        this.addTravelerButton = materialButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AddTravelerButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view. Attaching is then done by hand below, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddTravelerButtonBinding bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.addTravelerButton;
            MaterialButton addTravelerButton = ViewBindings.findChildViewById(rootView, id);
            if (addTravelerButton == null) {
                break missing_id;
            }

            return new AddTravelerButtonBinding((LinearLayout) rootView, addTravelerButton);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
