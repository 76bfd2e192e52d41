/*
 * Binds a ConstraintLayout screen holding a content frame, a spacer, a tab layout, a toolbar and a
 * ViewPager2. bind resolves the five children in field order and calls the private constructor
 * only when all of them are found. The first id with no view stops the lookups and is reported in
 * a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedPagerBinding3 implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Resolved with the platform android.R.id.content id, so it is the view under rootView
     * carrying that id rather than an app-defined frame.
     */
    public final FrameLayout contentFrame;
    public final Space space;
    public final SbbTabLayout tabsLayout;
    /**
     * Its id comes from a library R class rather than this module's R.
     */
    public final SbbToolbar toolbar;
    public final ViewPager2 viewPager;

    private TabbedPagerBinding3(ConstraintLayout rootView, FrameLayout contentFrame,
            Space space, SbbTabLayout tabsLayout, SbbToolbar toolbar,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.space = space;
        this.tabsLayout = tabsLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TabbedPagerBinding3 bind(View rootView) {
        int id;
        // Lookups run in this order; if both tabsLayout and viewPager are absent, the exception
        // names tabsLayout because it is checked first.
        missingId: {
            id = android.R.id.content;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) break missingId;

            id = R.id.space;
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space == null) break missingId;

            id = R.id.tabsLayout;
            SbbTabLayout tabsLayout = (SbbTabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabsLayout == null) break missingId;

            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;

            id = R.id.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) break missingId;

            return new TabbedPagerBinding3((ConstraintLayout) rootView, contentFrame, space, tabsLayout,
                    toolbar, viewPager);
        }
        // getResourceName turns the failed numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
