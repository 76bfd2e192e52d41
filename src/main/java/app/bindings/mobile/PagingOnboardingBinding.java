/*
 * Gives typed access to one onboarding page. inflate builds the page layout, and bind finds its
 * image, subtitle and text under a LinearLayout root. The lookups run in that order and stop at
 * the first view that is missing.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

/**
 * One page of a paged onboarding: an image above a subtitle and a text.
 */
public final class PagingOnboardingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView text;

    private PagingOnboardingBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
            @NonNull TextView subtitle, @NonNull TextView text) {
        this.rootView = rootView;
        this.image = image;
        this.subtitle = subtitle;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagingOnboardingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the page root even when a parent is
        // given. Attaching, if wanted, happens on the next line.
        View root = inflater.inflate(R.layout.item_paging_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagingOnboardingBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves this block with id still set to that view. The code after the
        // block turns that id into the error message.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            return new PagingOnboardingBinding((LinearLayout) rootView, image, subtitle, text);
        }
        // getResourceName gives the full package, type and entry name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
