/*
 * Lays out its children in a square whose side is the smaller of the two sizes offered by the
 * parent, by measuring the frame with that side as an EXACTLY spec in both directions.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Diese Klasse dient dazu, einen quadratischen Container for Views anzubieten.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // The spec modes are ignored, so a 300 by 200 offer gives a 200 by 200 square, and an
        // UNSPECIFIED side with size 0 gives 0 by 0.
        int desiredSize = (widthSize > heightSize) ? heightSize : widthSize;
        int forcedDesiredSize = MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY);

        super.onMeasure(forcedDesiredSize, forcedDesiredSize);
    }

}
