/*
 * Adjusts how an app bar reacts to nested flings. onNestedPreScroll records the direction of the
 * latest scroll. onNestedFling flips the sign of the fling velocity when it disagrees with that
 * direction. For an upward fling from a RecyclerView, it also marks the fling as consumed once the
 * list has scrolled past its first few items.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AppBarFixFlingSnapBehavior extends AppBarLayout.Behavior {
    private boolean scrollingDown;

    public AppBarFixFlingSnapBehavior() {
    }

    public AppBarFixFlingSnapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        float velYToUse = velocityY;
        // For example, a velocityY of 800 after a scroll with dy -5 becomes -800.
        if((velocityY > 0.0F && !this.scrollingDown) || (velocityY < 0.0F && this.scrollingDown)) {
            velYToUse = velocityY * -1.0F;
        }

        if(target instanceof RecyclerView && velYToUse < 0.0F) {
            RecyclerView recyclerView = (RecyclerView)target;
            int itemIndex = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // Consumed is true only when the first visible child is at adapter position 4 or
            // later.
            consumed = (itemIndex > 3);
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velYToUse, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        this.scrollingDown = dy > 0;
    }
}
