/*
 * Binds a list item layout whose RoundLinearLayout root holds a single station name TextView;
 * inflate creates the item from its layout resource and then delegates to bind, which checks for
 * that one child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StationItemBinding implements ViewBinding {
    private final RoundLinearLayout rootView;
    public final TextView stationName;

    private StationItemBinding(RoundLinearLayout rootView, TextView stationName) {
        this.rootView = rootView;
        this.stationName = stationName;
    }

    @Override
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    public static StationItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the item root itself and uses parent only for
        // layout params; the view is then added by hand when asked. When attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_connection_detail_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StationItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.stationName;
            TextView stationName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stationName == null) {
                break missingId;
            }
            return new StationItemBinding((RoundLinearLayout) rootView, stationName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
