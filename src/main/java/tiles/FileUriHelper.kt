/*
 * Turns a File into a content Uri through FileProvider, with a fallback only on devices whose
 * manufacturer string is "Huawei", ignoring case. On those devices, if FileProvider rejects the
 * file with IllegalArgumentException, API 24 and later copy the file into cacheDir/Huawei and
 * return a FileProvider Uri for the copy, while older versions get a plain file: Uri. On every
 * other device the exception reaches the caller.
 */
package tiles

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

internal object FileUriHelper {

    private val TAG = FileUriHelper::class.java.simpleName

    fun getUriForFile(
        context: Context,
        authority: String,
        file: File
    ): Uri = when {
        "Huawei".equals(Build.MANUFACTURER, true) -> {
            try {
                FileProvider.getUriForFile(context, authority, file)
            } catch (e: IllegalArgumentException) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> copyForHuawei(
                        context,
                        authority,
                        file
                    )
                    else -> Uri.fromFile(file)
                }
            }
        }
        else -> FileProvider.getUriForFile(context, authority, file)
    }

    @Suppress("DEPRECATION")
    private fun copyForHuawei(context: Context, authority: String, file: File) = file.run {
        // The copy keeps the original file name, so a later file with the same name overwrites the
        // earlier copy.
        File(context.cacheDir, "Huawei").let { outputDir ->
            val newFile = File(outputDir, file.name)
            var input: FileInputStream? = null
            var output: FileOutputStream? = null

            try {
                input = FileInputStream(file)
                output = FileOutputStream(newFile)
                input.copyTo(output)
                FileProvider.getUriForFile(context, authority, newFile)
            } catch (e: IOException) {
                // Any I/O failure during the copy is rethrown as IllegalArgumentException, the
                // same type callers already get from FileProvider.
                throw IllegalArgumentException("Huawei devices are unsupported for Android N+", e)
            } finally {
                // Either stream may still be null if opening failed. closeQuietly accepts nulls.
                closeQuietly(input, output)
            }
        }
    }

    private fun closeQuietly(input: Closeable?, output: Closeable?) {
        // Errors while closing are swallowed, so they cannot replace the returned Uri or the
        // exception already being thrown.
        try {
            input?.close()
            output?.close()
        } catch (ioe: Exception) {
            // noop
        }
    }
}
