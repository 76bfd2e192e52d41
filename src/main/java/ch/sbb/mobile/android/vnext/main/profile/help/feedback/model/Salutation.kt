/*
 * Lists salutations, each with a lowercase backend code and a label resource, and converts between
 * them. Each salutation parcels itself by constant name. Lookups by resource id or by backend code
 * fall back to NEUTRAL.
 */
package ch.sbb.mobile.android.vnext.main.profile.help.feedback.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringRes

import ch.sbb.mobile.android.vnext.R

enum class Salutation(val backendString: String, @StringRes val stringResId: Int) : Parcelable {
    MALE("male", R.string.registration_hint_mr),
    FEMALE("female", R.string.registration_hint_mrs),
    NEUTRAL("neutral", R.string.neutral_salutation);

    fun getString(context: Context): String {
        return context.getString(stringResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Salutation> {

        override fun createFromParcel(parcel: Parcel): Salutation {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Salutation?> {
            return arrayOfNulls(size)
        }

        fun fromStringResId(@StringRes resId: Int): Salutation {
            return values().firstOrNull { it.stringResId == resId }
                ?: NEUTRAL
        }

        /**
         * Compares case-insensitively against the backend codes: "Female" lowercases to "female"
         * and gives FEMALE, while null or any other text, "neutral" included, takes the else
         * branch and gives NEUTRAL.
         */
        fun fromBackendString(source: String?) = when (source?.lowercase()) {
            MALE.backendString -> MALE
            FEMALE.backendString -> FEMALE
            else -> NEUTRAL
        }
    }
}
