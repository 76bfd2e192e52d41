/*
 * Binds item_ticket_options_switches, a ConstraintLayout holding two ShadowTabLayout children for
 * travel class and travel mode. inflate creates the view unattached, optionally adds it to parent,
 * and calls bind. bind resolves both tab layouts by id and either returns a binding or throws,
 * naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ShadowTabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the ticket option switches: two ShadowTabLayouts inside a ConstraintLayout root.
 */
public final class TicketOptionsSwitchesBinding implements ViewBinding {
    /**
     * This is the same view that bind received, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootView;
    public final ShadowTabLayout travelClassTabLayout;
    public final ShadowTabLayout travelModeTabLayout;

    /**
     * Private, so instances come only from bind, with both tab layouts present.
     */
    private TicketOptionsSwitchesBinding(ConstraintLayout rootView,
            ShadowTabLayout travelClassTabLayout,
            ShadowTabLayout travelModeTabLayout) {
        this.rootView = rootView;
        this.travelClassTabLayout = travelClassTabLayout;
        this.travelModeTabLayout = travelModeTabLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view is inflated unattached so that bind receives the layout root. It is added to parent
     * only when attachToParent is set, which then needs a non-null parent.
     */
    public static TicketOptionsSwitchesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_ticket_options_switches, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The class tab is checked before the mode tab. When both are missing, the error names the
     * class tab.
     */
    public static TicketOptionsSwitchesBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.travelClassTabLayout;
            // The explicit cast matches the variable type, so a view of another class under this
            // id throws ClassCastException rather than breaking out of the block.
            ShadowTabLayout travelClassTabLayout = (ShadowTabLayout) ViewBindings.findChildViewById(rootView, id);
            if (travelClassTabLayout == null) {
                break missingId;
            }

            id = R.id.travelModeTabLayout;
            ShadowTabLayout travelModeTabLayout = (ShadowTabLayout) ViewBindings.findChildViewById(rootView, id);
            if (travelModeTabLayout == null) {
                break missingId;
            }

            // The root cast runs after both lookups, so a layout whose root is not a
            // ConstraintLayout still reports a missing tab first if one is absent.
            return new TicketOptionsSwitchesBinding((ConstraintLayout) rootView, travelClassTabLayout, travelModeTabLayout);
        }
        // Builds the error text from the id of the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown NullPointerException carries the resource name, for example
        // package:id/travelModeTabLayout when only the mode tab is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
