/*
 * Binds a ConstraintLayout that has a description TextView, a RecyclerView list and a title
 * TextView, all required. bind() checks them in that order, stops at the first missing one and
 * throws with its resource name. When all three exist, it casts the root and returns the binding.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

public final class OptionsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView description;

    public final RecyclerView optionsList;

    public final TextView title;

    private OptionsBinding(ConstraintLayout constraintLayout, TextView textView,
            RecyclerView recyclerView, TextView textView2) {
        this.rootView = constraintLayout;
        this.description = textView;
        this.optionsList = recyclerView;
        this.title = textView2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OptionsBinding bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missing_id;
            }

            id = R.id.optionsList;
            RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
            if (optionsList == null) {
                break missing_id;
            }

            // title's id is taken from a different R class than the ids of description and
            // optionsList, so the layout must use that id for its title.
            id = ch.sbb.spc.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missing_id;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout; this cast runs only
            // after the three lookups succeed.
            return new OptionsBinding((ConstraintLayout) rootView, description, optionsList, title);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
