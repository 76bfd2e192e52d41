package core.shared.app.common.data.source.repository.history

import android.database.Cursor

/**
 * The places searched last, as the older generation's content provider (ViadiProvider) serves them.
 */
interface HistoryRepository {
    /** The [count] newest searched stations, newest first. */
    fun getHistory(count: Int): Cursor

    /** Releases what the repository holds; it is not used afterwards. */
    fun destroy()
}
