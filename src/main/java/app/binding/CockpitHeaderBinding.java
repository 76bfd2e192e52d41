/*
 * Binds the cockpit item layout, whose root is a RoundFrameLayout holding one required
 * CockpitHeaderView. inflate() creates the tree from R.layout.item_cockpit and delegates to
 * bind(). bind() looks the header up by id and throws with its resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.cockpit.CockpitHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

public final class CockpitHeaderBinding implements ViewBinding {
    private final RoundFrameLayout rootView;

    public final CockpitHeaderView cockpitHeader;

    private CockpitHeaderBinding(RoundFrameLayout roundFrameLayout, CockpitHeaderView cockpitHeaderView) {
        this.rootView = roundFrameLayout;
        this.cockpitHeader = cockpitHeaderView;
    }

    @Override
    public RoundFrameLayout getRoot() {
        return rootView;
    }

    public static CockpitHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent serves only to build layout params here; addView below attaches the view when
        // asked, so attachToParent true with a null parent fails at that call.
        View root = inflater.inflate(R.layout.item_cockpit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CockpitHeaderBinding bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.cockpitHeader;
            CockpitHeaderView cockpitHeader = ViewBindings.findChildViewById(rootView, id);
            if (cockpitHeader == null) {
                break missing_id;
            }

            // The root is cast only after the header is found, so a root of another type throws
            // ClassCastException rather than the missing-view message.
            return new CockpitHeaderBinding((RoundFrameLayout) rootView, cockpitHeader);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
