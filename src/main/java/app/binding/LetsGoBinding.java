/*
 * Binds an IllusConstraintLayout root holding a MaterialButton and two TextViews, all of them
 * required. bind() casts the root first and then finds each child by id. The same root object
 * fills both rootView and the public layout field.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.IllusConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class LetsGoBinding implements ViewBinding {
    private final IllusConstraintLayout rootView;

    /**
     * Always the same instance that getRoot() returns, since bind() passes one view for both
     * constructor arguments.
     */
    public final IllusConstraintLayout layout;

    public final MaterialButton letsGo;

    public final TextView message;

    public final TextView title;

    private LetsGoBinding(IllusConstraintLayout illusConstraintLayout,
            IllusConstraintLayout illusConstraintLayout2, MaterialButton materialButton,
            TextView textView, TextView textView2) {
        this.rootView = illusConstraintLayout;
        this.layout = illusConstraintLayout2;
        this.letsGo = materialButton;
        this.message = textView;
        this.title = textView2;
    }

    @Override
    public IllusConstraintLayout getRoot() {
        return rootView;
    }

    public static LetsGoBinding bind(View rootView) {
        // Casting before the lookups means a root of the wrong type throws ClassCastException
        // before any missing-view check, whichever children are present.
        IllusConstraintLayout layout = (IllusConstraintLayout) rootView;
        int id;
        missing_id: {
            id = R.id.letsgo;
            MaterialButton letsGo = ViewBindings.findChildViewById(rootView, id);
            if (letsGo == null) {
                break missing_id;
            }

            // message and title use ids from a different R class than letsgo does, so the layout
            // must carry those exact ids or bind() throws naming them.
            id = ch.sbb.spc.R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missing_id;
            }

            id = ch.sbb.spc.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missing_id;
            }

            return new LetsGoBinding(layout, layout, letsGo, message, title);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
