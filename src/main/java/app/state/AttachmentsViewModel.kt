/*
 * Keeps a screen's list of file attachments, copies picked content into cacheDir, and writes the
 * list, a pending delete index and a photo counter into a SavedStateHandle bundle so all three
 * survive process death. The usual flow is createPickerIntent to open a picker or camera, then
 * onPickResult to build and add the attachment. Removal takes two calls: setAttachmentToDelete,
 * then deletePendingAttachment.
 */
package app.state

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.connection.mapper.ImageFileHelper
import app.connection.mapper.UriFileUtils
import app.extensions.updateList
import ch.sbb.mobile.android.vnext.common.model.Attachment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal abstract class AttachmentsViewModel(
    savedStateHandle: SavedStateHandle,
    protected val cacheDir: File
) : ViewModel() {

    /**
     * Restored from the provider bundle when one was saved, else starts empty; subclasses add to
     * it through attachFile.
     */
    protected val mutableAttachments =
        MutableStateFlow<List<Attachment>>(savedStateHandle.get<Bundle>(ATTACHMENTS_SAVED_STATE_PROVIDER)?.getParcelableArrayList<Attachment>(KEY_ATTACHMENTS) ?: mutableListOf())
    val attachments = mutableAttachments.asStateFlow()

    /**
     * A position in the attachments list, not an id; it is saved so a pending delete still applies
     * after the state is restored.
     */
    private var attachmentToDelete: Int? = savedStateHandle.get<Bundle>(ATTACHMENTS_SAVED_STATE_PROVIDER)?.get(KEY_ATTACHMENT_TO_DELETE) as? Int
    /**
     * Starts at 1 and grows only after a successful pick, so it names the next camera photo file.
     */
    private var attachmentIdCount = savedStateHandle.get<Bundle>(ATTACHMENTS_SAVED_STATE_PROVIDER)?.getInt(KEY_ATTACHMENT_ID_COUNT, 1) ?: 1

    init {
        // The lambda runs at each save, so the bundle holds the current values, not those from
        // construction.
        savedStateHandle.setSavedStateProvider(ATTACHMENTS_SAVED_STATE_PROVIDER) { toBundle() }
    }

    private fun toBundle(): Bundle {
        return bundleOf(
            KEY_ATTACHMENTS to attachments.value,
            KEY_ATTACHMENT_TO_DELETE to attachmentToDelete,
            KEY_ATTACHMENT_ID_COUNT to attachmentIdCount
        )
    }

    /**
     * Returns null for a null Uri, a failed image save, a failed copy or an unknown MIME type.
     * Throws IllegalArgumentException when there is no display name or the name is not a usable
     * file name. Images are re-encoded through ImageFileHelper and labelled image/jpg; other
     * content is copied as is.
     */
    private fun createAttachment(context: Context, pickedFileUri: Uri?): Attachment? {
        pickedFileUri ?: return null
        val fileName = UriFileUtils.getDisplayName(pickedFileUri, context) ?: throw IllegalArgumentException()
        val localFileName = localFileNameOf(fileName)
        var attachmentFile = File(cacheDir, localFileName)
        var mimeType = pickedFileUri.let { context.contentResolver.getType(it) }
        if (mimeType?.startsWith("image") == true) {
            attachmentFile = ImageFileHelper.createJpegFile(cacheDir, localFileName)
            if (!ImageFileHelper.saveImageToFile(pickedFileUri, context, attachmentFile)) {
                return null
            }
            mimeType = "image/jpg"
        } else {
            try {
                UriFileUtils.copyUriToFile(context, pickedFileUri, attachmentFile)
            } catch (e: IOException) {
                Log.e("Failed to copy file", e.message, e)
                return null
            }
        }
        return mimeType?.let { Attachment(attachmentFile, fileName, it) }
    }

    private fun localFileNameOf(displayName: String): String {
        // File.name drops any path part, so "../docs/a.pdf" becomes "a.pdf" and the copy lands
        // directly in cacheDir.
        val name = File(displayName).name
        require(name.isNotEmpty() && name != "." && name != "..")
        return name
    }

    fun deletePendingAttachment() {
        // Removes by position, so the index must still be in range for the current list; the
        // removed entry's file is then deleted from disk.
        attachmentToDelete?.let {
            mutableAttachments.updateList { list -> list.removeAt(it) }.file.delete()
        }
        attachmentToDelete = null
    }

    fun setAttachmentToDelete(attachment: Int?) {
        attachmentToDelete = attachment
    }

    fun onPickResult(context: Context, result: Intent?) {
        // A result without a data Uri is treated as a camera photo. Its name comes from
        // photoFileName, which matches the temp file set up in createPickerIntent only while
        // attachmentIdCount is unchanged between the two calls.
        val newAttachment = if (result?.data != null) {
            createAttachment(context, result.data)
        } else {
            val photoFileName = photoFileName()
            val tempFile = File(cacheDir, photoFileName)
            ImageFileHelper.saveImageToFile(result?.data, context, tempFile)
            Attachment(tempFile, photoFileName, "image/jpg")
        }
        if (newAttachment != null) {
            attachFile(newAttachment)
            // Bumped only after an attachment is added, so the next photo gets a fresh name.
            attachmentIdCount++
        }
    }

    /** Adds a picked file to the attachments. */
    protected open fun attachFile(attachment: Attachment) {
        mutableAttachments.updateList { it.add(attachment) }
    }

    fun createPickerIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        val mimeTypes: MutableList<String> = mutableListOf()
        mimeTypes.add("image/*")
        val mimeTypeMap = MimeTypeMap.getSingleton()
        mimeTypeMap.getMimeTypeFromExtension("pdf")?.let { mimeTypes.add(it) }
        mimeTypeMap.getMimeTypeFromExtension("docx")?.let { mimeTypes.add(it) }
        mimeTypeMap.getMimeTypeFromExtension("doc")?.let { mimeTypes.add(it) }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        val photoFileName = photoFileName()
        val tempFile = File(cacheDir, photoFileName)
        val photoUri: Uri =
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", tempFile)
        return ImageFileHelper.createImageChooserIntent(photoUri, intent)
    }

    /**
     * With attachmentIdCount 3 this gives "attachment(photo)_3.jpg"; subclasses may override it.
     */
    open fun photoFileName(): String = "attachment(photo)_$attachmentIdCount.jpg"

    companion object {

        private const val KEY_ATTACHMENTS = "KEY_ATTACHMENTS"
        private const val KEY_ATTACHMENT_TO_DELETE = "KEY_ATTACHMENT_TO_DELETE"
        private const val KEY_ATTACHMENT_ID_COUNT = "KEY_ATTACHMENT_ID_COUNT"
        private const val ATTACHMENTS_SAVED_STATE_PROVIDER = "ATTACHMENTS_SAVED_STATE_PROVIDER"
    }
}
