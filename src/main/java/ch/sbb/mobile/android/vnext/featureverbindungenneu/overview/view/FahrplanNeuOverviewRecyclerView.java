/*
 * Vertical list for the connection overview whose layout manager cannot be replaced. Every
 * constructor calls configureLayout, which installs a LinearLayoutManager. It also holds an
 * allowSwipe flag that this class only stores and exposes.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu.overview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ch.sbb.mobile.android.vnext.common.ui.SafeRecyclerView;

public class FahrplanNeuOverviewRecyclerView extends SafeRecyclerView {
    private boolean allowSwipe;

    public FahrplanNeuOverviewRecyclerView(Context context) {
        super(context);
        configureLayout(context);
    }

    private void configureLayout(Context context) {
        setNestedScrollingEnabled(true);
        setHasFixedSize(true);
        // Each construction starts with swiping off, until setAllowSwipe(true) is called.
        allowSwipe = false;

        // Calls super directly because this class's own setLayoutManager ignores its argument.
        super.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Any later call, from a caller or a subclass, is ignored, so the vertical LinearLayoutManager
     * set in configureLayout stays.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        //no more layoutManager, lock!
    }

    public void setAllowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    public FahrplanNeuOverviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureLayout(context);
    }

    public FahrplanNeuOverviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureLayout(context);
    }

    public boolean getAllowSwipe() {
        return allowSwipe;
    }
}
