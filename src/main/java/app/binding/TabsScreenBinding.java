/*
 * Exposes a content frame, a spacer, a tab layout, a toolbar and a ViewPager2 found under a
 * ConstraintLayout root. bind searches for them in that order. Once all are present it returns a
 * binding built by the private constructor; otherwise it throws with the resource name of the
 * first absent id. No other state is kept.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

/**
 * Binding for a screen with a toolbar, tabs and a view pager
 */
public final class TabsScreenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the platform content id, so the layout must give the frame that id rather
     * than one named contentFrame.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final Space space;

    @NonNull
    public final SbbTabLayout tabsLayout;

    @NonNull
    public final SbbToolbar toolbar;

    /**
     * The binding only holds the tab layout and the pager; nothing here links the two.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private TabsScreenBinding(@NonNull ConstraintLayout rootView,
                              @NonNull FrameLayout contentFrame,
                              @NonNull Space space, @NonNull SbbTabLayout tabsLayout,
                              @NonNull SbbToolbar toolbar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.space = space;
        this.tabsLayout = tabsLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * If, say, tabsLayout is missing, contentFrame and space have already been found and id holds
     * tabsLayout's id at the break. toolbar and viewPager are not searched, and the exception
     * names tabsLayout.
     */
    @NonNull
    public static TabsScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = android.R.id.content;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.tabsLayout;
            SbbTabLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabsLayout == null) {
                break missingId;
            }

            // The toolbar id comes from another package, not from this screen's own id class.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
            return new TabsScreenBinding((ConstraintLayout) rootView, contentFrame, space, tabsLayout,
                    toolbar, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
