/*
 * LinearLayoutManager whose scrolling can be switched off. While disabled it reports that it
 * cannot scroll in either direction; otherwise the base class decides by orientation.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ScrollAwareLinearLayoutManager extends LinearLayoutManager {
    /**
     * Enabled by default; setScrollingEnabled changes it at any time, and the change applies to
     * the next scroll check.
     */
    private boolean scrollingEnabled = true;

    public ScrollAwareLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

}
