/*
 * Lists the contact-form reasons, pairing each with a backend code and a string resource for its
 * label. Each reason parcels itself by constant name, and the companion rebuilds it with valueOf.
 */
package ch.sbb.mobile.android.vnext.main.profile.help.feedback.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringRes

import ch.sbb.mobile.android.vnext.R

enum class ContactReason(val backendString: String, @StringRes val stringResId: Int) : Parcelable {
    GENERAL("B2C_GENERAL", R.string.contact_form_reason_b2c_general),
    EASY_RIDE("B2C_BRAVAZO", R.string.contact_form_reason_b2c_bravazo),
    BUSINESS_TRIP("B2B_GENERAL", R.string.contact_form_reason_b2b_general);

    companion object CREATOR : Parcelable.Creator<ContactReason> {
        override fun createFromParcel(parcel: Parcel): ContactReason {
            // Throws if the stored name is null or matches no constant.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ContactReason?> {
            return arrayOfNulls(size)
        }

        /**
         * Finds the reason whose label resource matches resId; an unknown id falls back to GENERAL
         * rather than failing.
         */
        fun fromStringResId(@StringRes resId: Int): ContactReason {
            return values().firstOrNull { it.stringResId == resId }
                ?: GENERAL
        }
    }

    fun getString(context: Context): String {
        return context.getString(stringResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
