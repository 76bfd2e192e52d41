/*
 * Describes an attached file with its original name, MIME type and paper-ticket flag, and makes it
 * Parcelable. The File is written as a Serializable and the flag as an int, and AttachmentCreator
 * reads the four values back in the order writeToParcel wrote them.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class Attachment(
    val file: File,
    val originalFileName: String,
    val mimeType: String,
    val paperTicket: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(file)
        dest.writeString(originalFileName)
        dest.writeString(mimeType)
        // The flag is stored as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (paperTicket) 1 else 0)
    }

    class AttachmentCreator : Parcelable.Creator<Attachment> {
        /**
         * The !! calls require both strings to have been written non-null.
         */
        override fun createFromParcel(parcel: Parcel): Attachment =
            Attachment(
                parcel.readSerializable() as File,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = AttachmentCreator()
    }
}
