/*
 * Binds the refund-reason list item, a LinearLayout root with a required description TextView and
 * a required title TextView. inflate() builds the tree from item_refund_reason without attaching
 * it, adds it to the parent only when asked, and then calls bind(). bind() finds both texts by id
 * and throws, naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

public final class RefundReasonBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView description;

    public final TextView title;

    private RefundReasonBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.description = textView;
        this.title = textView2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RefundReasonBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false gives the root parent-specific layout params while leaving
        // attachment to the addView call, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_refund_reason, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RefundReasonBinding bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missing_id;
            }

            // title's id is taken from a different R class than description's, so the layout must
            // use that id for its title.
            id = ch.sbb.spc.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missing_id;
            }

            return new RefundReasonBinding((LinearLayout) rootView, description, title);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
