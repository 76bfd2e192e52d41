package ch.sbb.spc

import app.calsara.IdentityAssuranceLevel
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Class which represents the data which is loaded and accumulates the user information.
 */
data class UserInfo constructor(
    // The firstName of the current User.
    @SerializedName("givenname") val firstName: String?,
    // The lastName of the current User.
    @SerializedName("sn") val lastName: String?,
    // The gender of the current User.
    @SerializedName("gender") val gender: UserInfoGender?,
    // The email of the current User.
    @SerializedName("contactEmail") val contactEmail: String?,
    // The salutation of the current User.
    @SerializedName("salutation") val salutation: String?,
    // The birthdate of the current User.
    @SerializedName("birthdate") private val birthdate: String?,
    // The street of the current User.
    @SerializedName("street") val street: String?,
    // The zipcode of the current User.
    @SerializedName("postalCode") val zipcode: String?,
    // The town of the current User.
    @SerializedName("l") val town: String? = null,
    // The country of the current User.
    @SerializedName("c") val country: String? = null,
    // The tkid of the current User.
    @SerializedName("tkid") val tkid: String? = null,
    // The displayLanguage of the current User.
    @SerializedName("displayLanguage") val displayLanguage: String? = null,
    // Additional title text the user has defined
    @SerializedName("title") val title: String?,
    // The careOf address of the current User.
    @SerializedName("careOf") val careOf: String? = null,
    // The postOfficeBox address of the current User.
    @SerializedName("postbox") val postbox: String? = null,

    @SerializedName("ckmNumber") val ckmNumber: String? = null,

    @SerializedName("roles") val roles: List<String>? = null,

    @SerializedName("authenEmail") val authenEmail: String? = null,

    @SerializedName("sub") val userID: String? = null,

    @SerializedName("mobile") val mobile: String? = null,

    @SerializedName("lastDataUpdate") private val lastDataUpdate: String? = null,

    @SerializedName("contactLandlinePhoneNumber") val contactLandlinePhoneNumber: String? = null,

    @SerializedName("contactMobilePhoneNumber") val contactMobilePhoneNumber: String? = null,

    @SerializedName("ial") val identityAssuranceLevel: IdentityAssuranceLevel? = null
) {

    // Both patterns are parsed with Locale.US, so digits and separators do not depend on the
    // device locale.
    companion object {
        private const val LAST_DATA_UPDATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss"
        private const val BIRTHDATE_FORMAT_STRING = "yyyy-MM-dd"
    }

    // True only for a non-null, non-empty ckmNumber; an empty string counts as not linked.
    val accountIsLinkedWithCard: Boolean
        get() = if (ckmNumber != null) ckmNumber.count() > 0 else false

    /**
     * The [birthdate] String parsed to a Date object. This can return null as the birthdate string might not be in the correct format
     */
    fun getBirthdate(): Date? {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe and
        // must not be shared.
        val format = SimpleDateFormat(BIRTHDATE_FORMAT_STRING, Locale.US)
        return try {
            // A null birthdate gives null without parsing; a string such as "1990-05-17" parses to
            // local midnight of that day.
            birthdate?.let { format.parse(it) }
        } catch (exception: ParseException) {
            // An unparseable birthdate yields null instead of failing the whole user object.
            null
        }
    }

    /**
     * The [lastDataUpdate] String parsed to a Date object. This can return null as the lastDataUpdate string might not be in the correct format
     */
    fun getLastDataUpdate(): Date? {
        // Expects a value such as "2023-01-31 14:05:00", read in the device's default time zone.
        val format = SimpleDateFormat(LAST_DATA_UPDATE_FORMAT_STRING, Locale.US)
        return try {
            lastDataUpdate?.let { format.parse(it) }
        } catch (exception: ParseException) {
            // An unparseable timestamp yields null, as for the birthdate.
            null
        }
    }
}
