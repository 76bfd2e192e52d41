/*
 * Text paint that loads the light or bold font resource, or in edit mode only sets the platform
 * bold typeface when bold is asked for.
 */
package itemtouch

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.res.ResourcesCompat
import ch.sbb.mobile.android.vnext.uicomponents.R

class SbbTextPaint(
    context: Context,
    inEditMode: Boolean,
    isBold: Boolean = false,
) : TextPaint() {
    init {
        if (inEditMode) {
            if (isBold) {
                typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            typeface = ResourcesCompat.getFont(context, if (isBold) R.font.sbbweb_bold else R.font.sbbweb_light)
        }
    }
}
