/*
 * Wraps a drawable in a ripple that always uses white as its ripple colour.
 */
package com.cyletec.ui.common.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class RippleDrawableWrapper {
    public Drawable getRippleDrawable(final Drawable content) {
        // A single empty state set matches every view state, so the ripple is white whether the
        // view is pressed, focused or idle.
        final ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.WHITE});

        // With a null mask, the ripple is masked against the content drawable's own layers.
        return new RippleDrawable(colorStateList, content, null);
    }

}
