/*
 * Error model that carries a dismiss callback; the secondary constructor wraps a string resource
 * id in a ResourceTextProvider.
 */
package app.ui.error

import androidx.annotation.StringRes
import app.labels.LabelProvider
import app.labels.ResourceTextProvider

class DismissibleErrorModel(title: Int, message: LabelProvider, val dismissAction: () -> Unit) : PayPalSession(title, message) {
    constructor(title: Int, @StringRes message: Int, dismissAction: () -> Unit) : this(title, ResourceTextProvider(message), dismissAction)
}
