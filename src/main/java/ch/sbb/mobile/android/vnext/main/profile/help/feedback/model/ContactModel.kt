/*
 * Mutable holder for a contact's salutation, name, company, address, email and phone; @Parcelize
 * generates its Parcel writing and reading code.
 */
package ch.sbb.mobile.android.vnext.main.profile.help.feedback.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class ContactModel(
    var salutation: Salutation?,
    var firstName: String,
    var lastName: String,
    var company: String?,
    var street: String,
    var additionalAddressLine: String?,
    var postCode: String,
    var town: String,
    var country: String,
    var email: String,
    var phone: String?
) : Parcelable
