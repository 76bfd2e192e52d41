/*
 * Vertical list for from/to station suggestions, set up the same way in every constructor.
 * configureLayout turns nested scrolling off, fixes the size and installs a LinearLayoutManager
 * that cannot be replaced.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ch.sbb.mobile.android.vnext.common.ui.SafeRecyclerView;

public class FahrplanNeuVonNachRecyclerView extends SafeRecyclerView {
    public FahrplanNeuVonNachRecyclerView(Context context) {
        super(context);
        configureLayout(context);
    }

    private void configureLayout(Context context) {
        // Nested scrolling is off, unlike the overview list, so this list does not pass scroll
        // events to a parent that supports nested scrolling.
        setNestedScrollingEnabled(false);
        setHasFixedSize(true);

        // Goes through super because the override below ignores its argument.
        super.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Ignoring later calls keeps the vertical layout from configureLayout.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        //no more layoutManager, lock!
    }

    public FahrplanNeuVonNachRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureLayout(context);
    }

    public FahrplanNeuVonNachRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureLayout(context);
    }
}
