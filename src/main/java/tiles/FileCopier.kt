/*
 * Copies the content behind a Uri into a file, creating the file's parent directories first. The
 * copy is skipped when the source is a file: Uri for an existing file whose path equals the
 * destination's path. Data is streamed through an 8 KB buffer. If the resolver returns no stream,
 * nothing is written and no error is raised.
 */
package tiles

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

internal object FileCopier {

    fun copyUriToFile(context: Context, src: Uri, dst: File) {
        dst.parentFile?.mkdirs()
        if (src.scheme != ContentResolver.SCHEME_FILE || (src.path?.let { File(it) }
                ?.takeIf { it.exists() }
                ?.path == dst.path).not()) {
            context.contentResolver.openInputStream(src)?.let { input ->
                FileOutputStream(dst).use { output ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val sz = input.read(buf)
                        // A read result of 0 or -1 ends the loop.
                        if (sz <= 0) break
                        output.write(buf, 0, sz)
                    }
                }
            }
        }
    }
}
