/*
 * Declares a contract for producing a display label from an Android context.
 */
package app.labels

import android.content.Context

interface LabelProvider {
    fun labelFor(context: Context): String
}
