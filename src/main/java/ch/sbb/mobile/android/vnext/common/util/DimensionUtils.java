/*
 * Small view helpers: style a text field, switch a view's enabled state together with its opacity,
 * set a background colour resource and test for empty text.
 */
package ch.sbb.mobile.android.vnext.common.util;

import android.view.View;
import android.widget.TextView;

/**
 * View helpers of the legacy login form.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * Applies a text appearance style to the field.
     */
    public static void applyStyle(TextView view, int style) {
        view.setTextAppearance(style);
    }

    /**
     * Enables the view and shows it fully opaque, or disables it and dims it.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Sets the view's background to the given colour resource.
     */
    public static void applyBackgroundColor(View view, int colorRes) {
        view.setBackgroundColor(view.getContext().getColor(colorRes));
    }

    /**
     * Only null or zero-length text counts as empty; a text made only of spaces does not.
     */
    public static boolean isEmpty(TextView view) {
        return view.getText() == null || view.getText().length() == 0;
    }
}
