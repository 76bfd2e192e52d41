/*
 * Carries terms-and-conditions text and version plus two optional flags, parsed from JSON by Moshi
 * and passed as a Parcelable. Each nullable boolean takes one or two ints in the parcel, so
 * writeToParcel and createFromParcel must keep the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TermsAndConditionsDto(
    val version: String? = null,
    val content: String? = null,
    val isApprovalRequired: Boolean?,
    val isUpdate: Boolean?
) : Parcelable {

    // Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        out.writeString(content)
        // Nullable booleans: presence flag followed by the value
        if (isApprovalRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, false is written as 1 then 0, and null as a single 0.
            out.writeInt(if (isApprovalRequired) 1 else 0)
        }
        if (isUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isUpdate) 1 else 0)
        }
    }

    class TermsAndConditionsDtoCreator : Parcelable.Creator<TermsAndConditionsDto> {
        override fun createFromParcel(parcel: Parcel): TermsAndConditionsDto {
            // Arguments are evaluated left to right, so each presence int is read before its value
            // int, and a presence of 0 reads nothing more.
            return TermsAndConditionsDto(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TermsAndConditionsDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TermsAndConditionsDto> = TermsAndConditionsDtoCreator()
    }
}
