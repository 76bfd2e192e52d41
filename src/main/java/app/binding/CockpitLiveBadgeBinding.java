/*
 * Wraps a RoundLinearLayout root and the nested badge binding found inside it, so callers get
 * typed access to both. inflate builds the layout and then hands it to bind, so both entry points
 * share one lookup and one failure path; bind alone works on a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import app.ui.binding.LiveBadgeBinding;

public final class CockpitLiveBadgeBinding implements ViewBinding {
    private final RoundLinearLayout rootView;

    /**
     * Child binding that LiveBadgeBinding.bind creates from the view with id cockpitLiveBadge;
     * bind builds it once and the final field keeps it for the binding's lifetime.
     */
    public final LiveBadgeBinding cockpitLiveBadge;

    private CockpitLiveBadgeBinding(RoundLinearLayout rootView,
            LiveBadgeBinding cockpitLiveBadge) {
        this.rootView = rootView;
        this.cockpitLiveBadge = cockpitLiveBadge;
    }

    @Override
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    public static CockpitLiveBadgeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies the root's layout params; attaching
        // is done by hand below, which means parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_cockpit_unknown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CockpitLiveBadgeBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            id = ch.sbb.mobile.android.vnext.R.id.cockpitLiveBadge;
            View cockpitLiveBadge = ViewBindings.findChildViewById(rootView, id);
            if (cockpitLiveBadge == null) {
                break missingId;
            }
            LiveBadgeBinding binding_cockpitLiveBadge = LiveBadgeBinding.bind(cockpitLiveBadge);

            return new CockpitLiveBadgeBinding((RoundLinearLayout) rootView,
                    binding_cockpitLiveBadge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
