/*
 * Writes an image of a connection into an export folder in app storage and returns a content URI
 * for sharing. createConnectionPreviewImage passes renderPreview as the render block to
 * createShareImage, which owns the file and the stream. Both run on the IO dispatcher.
 */
package app.connection.mapper

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import androidx.core.content.FileProvider
import app.common.types.DatePattern
import app.connections.adapter.ConnectionViewHolder
import app.connections.model.ConnectionItem
import app.dates.DateFormats
import app.ui.binding.ConnectionSharingBinding
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.common.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShareImageUtils {

  @SuppressLint("SetTextI18n")
  private fun renderPreview(context: Context, connection: ConnectionItem, outStream: OutputStream) {
    val binding = ConnectionSharingBinding.inflate(LayoutInflater.from(context))
    binding.connectionSummary.text =
      context.getString(
        R.string.label_departure_destination,
        connection.connectionInfo.departure,
        connection.connectionInfo.destination
      )
    binding.connectionDate.text =
      DateFormats.instance.formatDateTimeLocalized(
        connection.connectionInfo.departureDateTime,
        DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR,
        context
      )
    // The row is bound with a null second argument. Then the whole binding goes to BitmapRenderer,
    // with 440dp converted to pixels.
    ConnectionViewHolder(binding.connectionContent, null).bind(connection)
    BitmapRenderer.renderToStream(outStream, binding, 440.dpToPx(context).roundToInt())
  }

  @SuppressLint("SetWorldReadable")
  suspend fun createConnectionPreviewImage(context: Context, connection: ConnectionItem): Uri =
    withContext(Dispatchers.IO) {
      // The fixed file name means each preview replaces the previous one.
      createShareImage(context, "examplerail_export.png") { renderPreview(context, connection, it) }
    }

  suspend fun createShareImage(
    context: Context,
    fileName: String,
    renderBlock: (FileOutputStream) -> Unit
  ): Uri =
    withContext(Dispatchers.IO) {
      val imagePath = File(context.filesDir, "${File.separator}export${File.separator}$fileName")
      try {
        imagePath.parentFile?.mkdirs()
        // Any old file is deleted, recreated and made readable by all before the stream is opened.
        // use closes the stream even if rendering throws.
        if (imagePath.exists()) {
          imagePath.delete()
        }
        imagePath.createNewFile()
        imagePath.setReadable(true, false)
        FileOutputStream(imagePath).use(renderBlock)
      } catch (e: IOException) {
        // An IOException is only printed, and the URI below is still returned.
        e.printStackTrace()
      }

      // The authority must match a FileProvider covering the export folder, otherwise
      // getUriForFile throws IllegalArgumentException.
      FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", imagePath)
    }
}
