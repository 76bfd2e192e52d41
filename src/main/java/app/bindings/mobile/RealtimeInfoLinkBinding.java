/*
 * Binds a layout whose root is a single MaterialButton with no child views to look up. inflate
 * creates it, optionally adds it to a parent and passes it to bind, which only checks for null and
 * casts.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.common.R;

import com.google.android.material.button.MaterialButton;

public final class RealtimeInfoLinkBinding implements ViewBinding {
    @NonNull private final MaterialButton root;

    private RealtimeInfoLinkBinding(@NonNull MaterialButton root) {
        this.root = root;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return root;
    }

    @NonNull
    public static RealtimeInfoLinkBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the view is not a MaterialButton, for instance if the
        // layout's root element changes type.
        return new RealtimeInfoLinkBinding((MaterialButton) rootView);
    }

    @NonNull
    public static RealtimeInfoLinkBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here; attaching is done below, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_realtime_info_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
