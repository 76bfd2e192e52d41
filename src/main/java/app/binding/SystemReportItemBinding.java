/*
 * Holds the title and text views of one system report item, with a LinearLayout root. Both inflate
 * overloads build the item and pass its root to bind, which finds the two text views by id or
 * throws naming the missing one. The one-argument overload creates a detached item with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class SystemReportItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView text;

    public final TextView title;

    private SystemReportItemBinding(LinearLayout rootView, TextView text, TextView title) {
        this.rootView = rootView;
        this.text = text;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SystemReportItemBinding bind(View rootView) {
        // Ids come from the imported ch.sbb.spc.R, while the layout inflated below comes from the
        // vnext R class. The text is checked before the title.
        int id = R.id.text;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                return new SystemReportItemBinding((LinearLayout) rootView, text, title);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SystemReportItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false so the item's own root is returned for bind; attaching is
        // done by hand, and a null parent with attachToParent true throws NullPointerException.
        View view = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_system_report, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Passes a null parent. LayoutInflater then has no parent to resolve the root's layout
     * parameters, and the caller must add the view itself.
     */
    public static SystemReportItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
