/*
 * Helpers for content URIs: one streams a URI's bytes into a file, the other finds a display name
 * for a URI.
 */
package app.connection.mapper

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object UriFileUtils {
    @Throws(IOException::class)
    fun copyUriToFile(
        context: Context,
        src: Uri,
        dst: File,
    ) {
        // If the resolver returns no stream, nothing is written and dst is left untouched;
        // otherwise dst is overwritten in 8 KiB chunks until read returns a count of 0 or less.
        context.contentResolver.openInputStream(src)?.use { input ->
            FileOutputStream(dst).use { output ->
                val BUFFER_SIZE = 8 * 1024
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    val bytes = input.read(buffer)
                    if (bytes <= 0) break
                    output.write(buffer, 0, bytes)
                }
            }
        }
    }

    fun getDisplayName(
        uri: Uri,
        context: Context,
    ): String? {
        var result: String? = null
        // Only content URIs are queried for DISPLAY_NAME; getColumnIndexOrThrow throws when the
        // cursor has no such column.
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        // The fallback keeps the text after the last slash, so "/docs/a.pdf" gives "a.pdf". A URI
        // without a path yields null.
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }
}
