/*
 * Sealed base of the error models here: a title id and a message provider.
 */
package app.ui.error

import androidx.annotation.StringRes
import app.labels.LabelProvider
import app.labels.ResourceTextProvider

sealed class PayPalSession(val title: Int, val message: LabelProvider) {
    constructor(title: Int, @StringRes message: Int) : this(title, ResourceTextProvider(message))
}
