/*
 * Feature logger backed by the BravaZo log table, obtained through its companion with a Context,
 * which also prepares a text export file under the app's files directory.
 */
package bralevia

import android.content.Context
import android.util.Log
import app.logging.FeatureLogger
import db.schema.BravaZoLogTable
import app.state.ArgLazy
import java.io.File

class AutomaticTicketingLog private constructor(context: Context) : FeatureLogger(
        context,
        BravaZoLogTable.instance.tableName
) {
    companion object : ArgLazy<AutomaticTicketingLog, Context>(::AutomaticTicketingLog) {
        private val TAG = AutomaticTicketingLog::class.java.simpleName
    }

    /**
     * Any exception while building this path or creating its directory is logged, and the value
     * becomes null.
     */
    private val exportFile = try {
        File(context.filesDir, "${File.separator}export${File.separator}AutomaticTicketingLog.txt").also {
            it.parentFile?.mkdirs()
        }
    } catch (e: Exception) {
        Log.e(TAG, e.localizedMessage, e)
        null
    }
}
