package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * This implementation of {@link RecyclerView} overrides {@link #scrollTo(int, int)} to have no effect.
 */
public class SafeRecyclerView extends RecyclerView {
    public SafeRecyclerView(Context context) {
        super(context);
    }

    public SafeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RecyclerView's own scrollTo throws UnsupportedOperationException; calls reaching this class
     * do nothing instead.
     */
    @Override
    public void scrollTo(int x, int y) {
        // intentionally ignored
    }
}
