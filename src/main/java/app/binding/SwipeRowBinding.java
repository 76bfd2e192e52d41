/*
 * Binds a row whose root is a RoundFrameLayout and whose two children are themselves bound by
 * DragHandleItemBinding and TextOnlyBinding. The row therefore exposes nested bindings rather than
 * bare views. inflate builds the view tree and passes it to bind. bind finds each child by id,
 * hands it to the nested bind, and throws naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

/**
 * Binding for a swipeable row with a foreground and a left swipe background
 */
public final class SwipeRowBinding implements ViewBinding {
    @NonNull
    private final RoundFrameLayout rootView;

    @NonNull
    public final DragHandleItemBinding foreground;

    @NonNull
    public final TextOnlyBinding swipeBackgroundLeft;

    private SwipeRowBinding(
        @NonNull RoundFrameLayout rootView,
        @NonNull DragHandleItemBinding foreground,
        @NonNull TextOnlyBinding swipeBackgroundLeft
    ) {
        this.rootView = rootView;
        this.foreground = foreground;
        this.swipeBackgroundLeft = swipeBackgroundLeft;
    }

    @Override
    @NonNull
    public RoundFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwipeRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                          boolean attachToParent) {
        // Inflates with attach set to false and adds the root by hand afterwards, so parent still
        // supplies layout parameters while the value bound is the new root; with true, inflate
        // would return the parent instead.
        View root = inflater.inflate(R.layout.item_departure_table_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwipeRowBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.foreground;
            View foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }
            // The foreground is bound as soon as it is found, before swipeBackgroundLeft is looked
            // up.
            DragHandleItemBinding binding = DragHandleItemBinding.bind(foreground);

            id = R.id.swipeBackgroundLeft;
            View swipeBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
            if (swipeBackgroundLeft == null) {
                break missingId;
            }
            TextOnlyBinding textOnlyBinding = TextOnlyBinding.bind(swipeBackgroundLeft);

            // The cast requires the root to be a RoundFrameLayout, or it throws
            // ClassCastException.
            return new SwipeRowBinding((RoundFrameLayout) rootView, binding, textOnlyBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
