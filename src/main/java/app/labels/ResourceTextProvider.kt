/*
 * A label provider that formats a string resource with the stored arguments each time a label is
 * requested.
 */
package app.labels

import android.content.Context

class ResourceTextProvider(private val stringResId: Int, private vararg val formatArgs : Any) : LabelProvider {
    override fun labelFor(context: Context) : String = context.getString(stringResId, *formatArgs)
}
