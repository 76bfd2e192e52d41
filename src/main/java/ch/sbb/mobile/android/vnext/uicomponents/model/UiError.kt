/*
 * Describes an error or hint for the UI, whose title and message may be ready strings or string
 * resources, and implements Parcelable by hand. The getters prefer the resolved string, then the
 * resource, then a generic unknown-error resource. writeToParcel and UiErrorCreator must keep the
 * same field order, because the parcel is read back by position.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.uicomponents.R

data class UiError(
    val resolvedTitle: String? = null,
    @StringRes val titleRes: Int? = null,
    val resolvedMessage: String? = null,
    @StringRes val messageRes: Int? = null,
    val code: String? = null,
    val showRetry: Boolean = false,
    @StringRes val retryLabelRes: Int? = null,
    val errorType: MessageType = MessageType.ERROR,
) : Parcelable {
    /**
     * The message resource is formatted with one empty-string argument, so a placeholder in it is
     * filled with nothing.
     */
    fun getMessage(context: Context) =
        resolvedMessage ?: context.getString(
            messageRes ?: R.string.error_unknown_message,
            "",
        )

    fun getTitle(context: Context) =
        resolvedTitle ?: context.getString(titleRes ?: R.string.error_unknown_title)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(resolvedTitle)
        // Each nullable resource id is written as a flag, 0 or 1, followed by the id only when the
        // flag is 1; the creator reads the id only after a nonzero flag.
        if (titleRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(titleRes)
        }

        out.writeString(resolvedMessage)
        if (messageRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(messageRes)
        }

        out.writeString(code)
        out.writeInt(if (showRetry) 1 else 0)
        if (retryLabelRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(retryLabelRes)
        }
        // Stored as the enum name and restored with valueOf, so the name read back must match an
        // existing MessageType constant.
        out.writeString(errorType.name)
    }

    class UiErrorCreator : Parcelable.Creator<UiError> {
        override fun createFromParcel(parcel: Parcel) = UiError(
            resolvedTitle = parcel.readString(),
            titleRes = if (parcel.readInt() == 0) null else parcel.readInt(),
            resolvedMessage = parcel.readString(),
            messageRes = if (parcel.readInt() == 0) null else parcel.readInt(),
            code = parcel.readString(),
            showRetry = parcel.readInt() != 0,
            retryLabelRes = if (parcel.readInt() == 0) null else parcel.readInt(),
            errorType = MessageType.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<UiError?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where the Android Parcelable mechanism looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiError> = UiErrorCreator()
    }
}
