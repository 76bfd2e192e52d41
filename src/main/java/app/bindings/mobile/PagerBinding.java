/*
 * Gives typed access to the paged onboarding dialog. inflate creates the layout and hands it to
 * bind, which finds the continue button, the page indicator and the pager by id and wraps them
 * together with the LinearLayout root.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ch.sbb.mobile.android.vnext.R;

/**
 * A paged onboarding dialog: the pages, their dots and the continue button.
 */
public final class PagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final TabLayout pageIndicator;

    @NonNull
    public final ViewPager2 pager;

    private PagerBinding(@NonNull LinearLayout rootView, @NonNull Button continueButton,
            @NonNull TabLayout pageIndicator, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.pageIndicator = pageIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false still lets the parent shape the root's layout params, while inflate
        // returns the root itself. The root is then added by hand only when asked, so bind always
        // gets the layout's root and never the parent.
        View root = inflater.inflate(R.layout.dialog_simple_paging_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerBinding bind(@NonNull View rootView) {
        // id holds the last id looked up, so after a break it names the child that was not found.
        int id;
        missingId: {
            id = R.id.continueButton;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            id = R.id.pageIndicator;
            TabLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }
            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // This line is reached only when all three views were found. The root must be a
            // LinearLayout, or the cast throws.
            return new PagerBinding((LinearLayout) rootView, continueButton, pageIndicator, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
