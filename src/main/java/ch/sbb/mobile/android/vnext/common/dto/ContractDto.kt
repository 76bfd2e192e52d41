/*
 * Parcelable, Moshi-serialized contract reference made of an id and a name, flattened into a
 * parcel as two strings in that order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContractDto(
    val contractId: String,
    val name: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(contractId)
            writeString(name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContractDto> {
            override fun createFromParcel(parcel: Parcel): ContractDto {
                return with(parcel) {
                    // Kotlin evaluates arguments left to right, so the first readString() yields
                    // the contractId, which matches the write order.
                    ContractDto(readString()!!, readString()!!)
                }
            }

            override fun newArray(size: Int): Array<ContractDto?> {
                return arrayOfNulls(size)
            }

        }
    }
}
