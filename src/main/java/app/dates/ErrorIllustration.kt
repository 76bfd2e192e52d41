/*
 * Holds TextView styling and resource lookup helpers that keep no state and work independently.
 * They resolve a theme color, style a whole text span, swap in a bundled font after applying a
 * text appearance, pick a hint illustration, and look up a resource id by name.
 */
package app.dates

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import ch.sbb.mobile.android.vnext.uicomponents.R
import kotlin.random.Random

object ErrorIllustration {

    /**
     * colorId is read as a theme attribute, not a color resource; if it does not resolve, getColor
     * returns the default 0. The TypedArray must be recycled after reading.
     */
    fun resolveColor(context: Context, colorId: Int): Int {
        val attrs = context.obtainStyledAttributes(intArrayOf(colorId))
        val color = attrs.getColor(0, 0)
        attrs.recycle()
        return color
    }

    /**
     * A single span covers the whole text, and bold plus italic takes precedence over either flag
     * alone. If neither flag is set, the text is reassigned with no style span added.
     */
    fun applyStyle(textView: TextView, bold: Boolean, italic: Boolean) {
        val text = textView.text
        val spannable = SpannableString(text)
        if (bold && italic) {
            spannable.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
                0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        } else if (bold) {
            spannable.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        } else if (italic) {
            spannable.setSpan(
                StyleSpan(android.graphics.Typeface.ITALIC),
                0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        textView.text = spannable
    }

    /**
     * The text appearance is applied first so that the font set afterwards overrides any typeface
     * the appearance carries.
     */
    fun setBoldFont(textView: TextView, textAppearanceRes: Int) {
        TextViewCompat.setTextAppearance(textView, textAppearanceRes)
        val boldFont = ResourcesCompat.getFont(textView.context, R.font.sbbweb_bold)
        textView.typeface = boldFont
    }

    fun setLightFont(textView: TextView, textAppearanceRes: Int) {
        TextViewCompat.setTextAppearance(textView, textAppearanceRes)
        val lightFont = ResourcesCompat.getFont(textView.context, R.font.sbbweb_light)
        textView.typeface = lightFont
    }

    /**
     * The default argument is evaluated on each call, so calls without an argument pick the woman
     * or man illustration at random every time.
     */
    fun getIllustrationRes(showWomanIllu: Boolean = Random.nextBoolean()): Int {
        return if (showWomanIllu) R.drawable.illu_hint_woman else R.drawable.illu_hint_man
    }

    /**
     * getIdentifier returns 0 when no resource with this name and type exists in the app's
     * package.
     */
    fun getResourceId(resName: String, resType: String, context: Context): Int {
        return context.resources.getIdentifier(
            resName, resType, context.packageName
        )
    }
}
