/*
 * Binds the outdated-connection item layout, whose RoundLinearLayout root holds a single
 * lastUpdate TextView. inflate creates the item and passes it to bind, which resolves that one
 * child or throws with its id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class ConnectionOutdatedBinding implements ViewBinding {
    private final RoundLinearLayout rootView;

    public final TextView lastUpdate;

    private ConnectionOutdatedBinding(RoundLinearLayout rootView,
            TextView lastUpdate) {
        this.rootView = rootView;
        this.lastUpdate = lastUpdate;
    }

    @Override
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    public static ConnectionOutdatedBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params. attachToParent decides on its own whether the
        // new root is added to parent, and parent must then be non-null.
        View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_connection_detail_outdated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConnectionOutdatedBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            id = ch.sbb.mobile.android.vnext.R.id.lastUpdate;
            TextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
            if (lastUpdate == null) {
                break missingId;
            }

            // Reached only when lastUpdate was found; the cast requires the item's top view to be
            // a RoundLinearLayout.
            return new ConnectionOutdatedBinding((RoundLinearLayout) rootView, lastUpdate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
