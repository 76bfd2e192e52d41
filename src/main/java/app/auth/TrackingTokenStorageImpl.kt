/*
 * Keeps a tracking token in a file under the no-backup files directory, with an in-memory copy set
 * on save. File access runs on Dispatchers.IO.
 */
package app.auth

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrackingTokenStorageImpl(private val context: Context) : TrackingTokenStorage {

    private var cachedToken: String? = null
    override suspend fun loadToken(): String? {
        // Returns the cached value when there is one; otherwise it reads the file and returns null
        // if the file is missing or unreadable. A value read from disk is not put into the cache.
        return cachedToken ?: withContext(Dispatchers.IO) {
            try {
                File(context.noBackupFilesDir, TokenFileName).readText()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The cache is set before the write, so later loads return the new token even if the file
     * write fails.
     */
    override suspend fun saveToken(token: String) {
        cachedToken = token
        withContext(Dispatchers.IO) {
            with(context.noBackupFilesDir) {
                if (!exists()) mkdirs()
                File(this, TokenFileName).apply {
                    if (!exists()) createNewFile()
                    writeText(token)
                }
            }
        }
    }

    private companion object {
        private const val TokenFileName = "tracking_token.data"
    }
}
