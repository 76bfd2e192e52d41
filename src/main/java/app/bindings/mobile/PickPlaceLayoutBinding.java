/*
 * Binds a layout merged into a caller-supplied parent, exposing a KeyboardAwareRecyclerView for
 * suggestions and a background view found among the parent's children. inflateInto adds the
 * inflated views to parent and then binds parent, so the binding's root is that parent rather than
 * a new view. The @CheckResult marking asks callers to keep the returned binding.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;
import ch.sbb.mobile.android.vnext.common.views.KeyboardAwareRecyclerView;

public final class PickPlaceLayoutBinding implements ViewBinding {
    @NonNull private final View root;

    @NonNull public final KeyboardAwareRecyclerView suggestionRecycler;

    @NonNull public final View recyclerBackground;

    private PickPlaceLayoutBinding(
            @NonNull View root,
            @NonNull KeyboardAwareRecyclerView suggestionRecycler,
            @NonNull View recyclerBackground) {
        this.root = root;
        this.suggestionRecycler = suggestionRecycler;
        this.recyclerBackground = recyclerBackground;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PickPlaceLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The field name and id differ: suggestionRecycler is read from
            // cylaTixSuggestionRecycler, so renaming that id in the layout requires changing this
            // constant.
            id = R.id.cylaTixSuggestionRecycler;
            KeyboardAwareRecyclerView suggestionRecycler = ViewBindings.findChildViewById(rootView, id);
            if (suggestionRecycler == null) {
                break missingId;
            }

            id = R.id.recyclerBackground;
            // Typed as a plain View, so any widget type under this id satisfies the lookup.
            View recyclerBackground = ViewBindings.findChildViewById(rootView, id);
            if (recyclerBackground == null) {
                break missingId;
            }

            // rootView is stored uncast, so any View type is accepted as root; only the two
            // children must be present.
            return new PickPlaceLayoutBinding(rootView, suggestionRecycler, recyclerBackground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @CheckResult
    @NonNull
    public static PickPlaceLayoutBinding inflateInto(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent fails here with the message parent instead of inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The layout's views are attached to parent by this call, and the returned view is
        // discarded because bind searches parent directly.
        inflater.inflate(R.layout.view_pick_place_layout, parent);
        return bind(parent);
    }
}
