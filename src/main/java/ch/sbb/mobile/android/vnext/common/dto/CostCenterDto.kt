/*
 * Parcelable, Moshi-serialized cost center made of an id and a name, written to a parcel as two
 * strings and read back in the same order by CREATOR. Because it is a plain class and not a data
 * class, its instances compare by identity.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CostCenterDto(
    val costCenterId: String,
    val name: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(costCenterId)
            writeString(name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CostCenterDto> {
            override fun createFromParcel(parcel: Parcel): CostCenterDto {
                return with(parcel) {
                    CostCenterDto(readString()!!, readString()!!)
                }
            }

            override fun newArray(size: Int): Array<CostCenterDto?> {
                return arrayOfNulls(size)
            }

        }
    }
}
