/*
 * A label provider that computes its text each time by calling the given function with the
 * context.
 */
package app.labels

import android.content.Context

class LambdaTextProvider(val resolver: (Context) -> String) : LabelProvider {
    override fun labelFor(context: Context) = resolver(context)
}
