/*
 * An AppBarLayout whose two flags control its default CoordinatorLayout behavior. scrollingEnabled
 * gates all nested pre-scrolling and flinging. scrollDownAllowed makes the bar leave non-positive
 * scrolls and flings to the scrolling child. Both flags start false, so until
 * setScrollingEnabled(true) is called, no pre-scroll reaches the bar and every fling is reported
 * as handled.
 */
package ch.sbb.mobile.android.vnext.fahrplan.fahrtinformationen;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lets CoordinatorLayout attach the nested Behavior without a layout_behavior attribute in XML.
 */
@CoordinatorLayout.DefaultBehavior(PreventScrollAppBarLayout.Behavior.class)
public class PreventScrollAppBarLayout extends AppBarLayout {
    private boolean scrollDownAllowed;

    private boolean scrollingEnabled;

    public PreventScrollAppBarLayout(final Context context) {
        this(context, null);
    }

    public PreventScrollAppBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDownAllowed(final boolean scrollDownAllowed) {
        this.scrollDownAllowed = scrollDownAllowed;
    }

    public void setScrollingEnabled(final boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    private boolean isScrollDownAllowed() {
        return scrollDownAllowed;
    }

    private boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /**
     * Both helpers return false for an AppBarLayout that is not this subclass, so this Behavior on
     * a plain AppBarLayout passes on no pre-scroll and reports every fling as handled.
     */
    public static class Behavior extends AppBarLayout.Behavior {
        private boolean isScrollDownAllowed(final AppBarLayout appBarLayout) {
            return appBarLayout instanceof PreventScrollAppBarLayout && ((PreventScrollAppBarLayout) appBarLayout).isScrollDownAllowed();
        }

        private boolean isScrollingEnabled(final AppBarLayout appBarLayout) {
            return appBarLayout instanceof PreventScrollAppBarLayout && ((PreventScrollAppBarLayout) appBarLayout).isScrollingEnabled();
        }

        @Override
        public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final int dx, final int dy, final int[] consumed) {
            if (isScrollingEnabled(child) && (dy > 0 || !isScrollDownAllowed(child))) {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, Math.max(dy, -child.getTotalScrollRange()), consumed);
            }
        }

        // Reports the fling as handled without delegating when scrolling is disabled or a non-upward fling is blocked.
        @Override
        public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final float velocityX, final float velocityY, final boolean consumed) {
            return !isScrollingEnabled(child) || (!(velocityY > 0) && isScrollDownAllowed(child)) || super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }
    }
}
