/*
 * A selectable option carrying a label provider, an icon resource and optional accessibility text.
 */
package payment.methods.selection

import androidx.annotation.DrawableRes
import app.labels.LabelProvider

internal class LabeledOption(
    val name: LabelProvider,
    @DrawableRes val iconRes: Int,
    val contentDescription: String? = null,
    selectionAction: () -> Unit
) : MethodOption(selectionAction)
