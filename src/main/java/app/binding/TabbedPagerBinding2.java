/*
 * Binds a tabbed screen made of a ViewPager2, a space, a tab layout and a toolbar under a
 * ConstraintLayout root. Only bind is offered, so the caller supplies an already inflated tree.
 * bind checks the pager, the space, the tabs and then the toolbar. It returns a holder with all
 * four set or throws naming the first view not found.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

public final class TabbedPagerBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ViewPager2 pager;

    public final Space space;

    public final SbbTabLayout tabsLayout;

    public final SbbToolbar toolbar;

    private TabbedPagerBinding2(ConstraintLayout rootView, ViewPager2 pager, Space space,
            SbbTabLayout tabsLayout, SbbToolbar toolbar) {
        this.rootView = rootView;
        this.pager = pager;
        this.space = space;
        this.tabsLayout = tabsLayout;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TabbedPagerBinding2 bind(View rootView) {
        // The pager is looked up under the platform id android.R.id.content. The view with that id
        // must be a ViewPager2, or the assignment throws ClassCastException rather than reporting
        // a missing view.
        int id = android.R.id.content;
        ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
        if (pager != null) {
            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space != null) {
                id = R.id.tabsLayout;
                SbbTabLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
                if (tabsLayout != null) {
                    // The toolbar id comes from ch.ubique.sbb.lib.R, while the space and tab ids
                    // come from the vnext R class.
                    id = ch.ubique.sbb.lib.R.id.toolbar;
                    SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        return new TabbedPagerBinding2((ConstraintLayout) rootView, pager, space, tabsLayout, toolbar);
                    }
                }
            }
        }
        // id still holds the id that failed. If the tabs are missing, for example, the message
        // names tabsLayout and the toolbar is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
