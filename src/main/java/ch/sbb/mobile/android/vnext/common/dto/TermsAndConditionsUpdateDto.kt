/*
 * Holds a decision string and an optional version, serializable by Moshi and Parcelable through a
 * companion object named CREATOR, which becomes the static CREATOR field Android looks up.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TermsAndConditionsUpdateDto(
    val decision: String,
    val version: String?
    ) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TermsAndConditionsUpdateDto> {
        override fun createFromParcel(parcel: Parcel): TermsAndConditionsUpdateDto {
            // The decision is read with !!, so a null there throws, while the version may come
            // back null.
            return TermsAndConditionsUpdateDto(
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TermsAndConditionsUpdateDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(decision)
        parcel.writeString(version)
    }

    override fun describeContents(): Int {
        return 0
    }
}
