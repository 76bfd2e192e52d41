/*
 * Deletes every entry inside the cache directory but keeps the directory itself. A null listing,
 * such as after an I/O error, deletes nothing.
 */
package app.cache

import android.content.Context

/**
 * The app's cache directory, emptied when the backend environment or the language changes.
 */
class CacheStore private constructor() {

    fun clear(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        val instance = CacheStore()
    }
}
