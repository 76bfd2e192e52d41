/*
 * Shows a view's text in uppercase using the locale read from the resources' configuration at
 * construction, so later locale changes are not applied. Null text stays null, and focus changes
 * do nothing.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UppercaseTransformationMethod implements TransformationMethod
{
    private Locale locale;

    public UppercaseTransformationMethod(Context context) {
        locale = context.getResources().getConfiguration().locale;;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View v) {
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View v, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
    }
}
