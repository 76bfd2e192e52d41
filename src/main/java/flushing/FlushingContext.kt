/*
 * Bundles an Android Context with a LogSink behind private constructor properties.
 */
package flushing

import android.content.Context
import logging2.LogSink

class FlushingContext(private val context: Context, private val logService: LogSink) {

    companion object
}
