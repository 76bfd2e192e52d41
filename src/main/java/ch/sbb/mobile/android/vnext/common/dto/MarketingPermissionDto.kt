/*
 * Carries two marketing consent flags and passes them through an Android Parcel as ints.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MarketingPermissionDto(
    val isDecisionRequired: Boolean,
    val enabled: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: isDecisionRequired first, then enabled, with 1
     * for true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isDecisionRequired) 1 else 0)
        out.writeInt(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketingPermissionDto> = PlatformParcelCreator()
    }

    class PlatformParcelCreator : Parcelable.Creator<MarketingPermissionDto> {

        override fun createFromParcel(pc: Parcel): MarketingPermissionDto {
            // Kotlin evaluates arguments left to right, so the first int read becomes
            // isDecisionRequired; any nonzero value counts as true.
            return MarketingPermissionDto(pc.readInt() != 0, pc.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MarketingPermissionDto?> {
            return arrayOfNulls(size)
        }
    }
}
