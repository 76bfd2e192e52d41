/*
 * Applies a style resource's text appearance through TextViewCompat, which also handles older
 * platform versions.
 */
package helpers

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

object TextStyles {

    /** Gives [textView] the text appearance of [styleRes] (size, colour, font of that style). */
    fun applyTextStyle(textView: TextView, @StyleRes styleRes: Int) {
        TextViewCompat.setTextAppearance(textView, styleRes)
    }
}
