/*
 * View binding for a layout whose root is a ScrollView holding a LinearLayout with id
 * listItemContainer. bind looks that child up, fails at once when it is absent, and keeps the root
 * under both rootView and scrollView.
 */
package dialogbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;

/**
 * Views of layout dialog_list: the scrolling root and the container the option rows go into.
 */
public final class ApBindingListItemBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final ScrollView scrollView;
    @NonNull public final LinearLayout listItemContainer;

    private ApBindingListItemBinding(@NonNull ScrollView rootView, @NonNull LinearLayout listItemContainer) {
        this.rootView = rootView;
        this.scrollView = rootView;
        this.listItemContainer = listItemContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ApBindingListItemBinding bind(@NonNull View rootView) {
        LinearLayout listItemContainer = ViewBindings.findChildViewById(rootView, R.id.listItemContainer);
        if (listItemContainer == null) {
            // The message names the missing id through getResourceName, so a layout without the
            // container fails at bind time instead of later.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.listItemContainer)));
        }
        // The cast throws ClassCastException when the root is not a ScrollView.
        return new ApBindingListItemBinding((ScrollView) rootView, listItemContainer);
    }
}
