/*
 * Sizes the ViewPager's height to one chosen page instead of the parent's height. setCurrentView
 * stores the page and requests a new layout. onMeasure then measures that page with unlimited
 * height and fixes the pager to the result, falling back to normal ViewPager measuring while no
 * page is set.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MeasuringViewPager extends ViewPager {

    private View currentChild;

    public MeasuringViewPager(final Context context) {
        super(context);
    }

    public MeasuringViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentView(final View view) {
        currentChild = view;
        requestLayout();
    }

    public View getCurrentView() {
        return currentChild;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (currentChild == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // UNSPECIFIED lets the page report its natural height; a page with 240px of content gives
        // a pager exactly 240px tall.
        currentChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = currentChild.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h > 0 ? h : 0, MeasureSpec.EXACTLY));
    }

}
