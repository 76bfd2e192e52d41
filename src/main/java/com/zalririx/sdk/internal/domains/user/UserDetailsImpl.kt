/*
 * Holds a user's profile as an immutable value whose fields Gson fills from the JSON keys named in
 * each @SerializedName, and serves it through the UserDetails interface. Getters return the stored
 * fields directly. Each withUpdated method returns a new instance made by copy, so an update never
 * changes the object it is called on. The nested Draft carries only a phone and a language, under
 * the same JSON keys as the outer class.
 */
package com.zalririx.sdk.internal.domains.user

import com.zalririx.sdk.api.domains.UserClientOption
import com.zalririx.sdk.api.domains.user.AcceptedGtcs
import com.zalririx.sdk.api.domains.user.AcceptedPp
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.PhoneNumber
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.google.gson.annotations.SerializedName

/**
 * Only id and language are required constructor arguments. Every other reference field defaults to
 * null, and the three status flags default to false.
 */
data class UserDetailsImpl(
    @SerializedName("id") val id: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("originalCommunity") val originalCommunity: String? = null,
    @SerializedName("additionalCommunityIds") val additionalCommunityIds: List<CommunityId>? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("notificationPhone") val notificationPhone: String? = null,
    @SerializedName("dateOfBirth") val dateOfBirth: String? = null,
    @SerializedName("language") val language: String,
    @SerializedName("financeEmail") val financeEmail: String? = null,
    @SerializedName("paymentMethodReminder") val paymentMethodReminder: String? = null,
    @SerializedName("referralCode") val referralCode: String? = null,
    @SerializedName("defaultClassLevel") val defaultClassLevel: ClassLevel? = null,
    @SerializedName("account") val account: String? = null,
    @SerializedName("clientOptions") val clientOptions: Set<UserClientOption>? = null,
    @SerializedName("acceptedGtcs") val acceptedGtcs: AcceptedGtcs? = null,
    @SerializedName("acceptedPp") val acceptedPp: AcceptedPp? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("insolvent") val insolvent: Boolean = false,
    @SerializedName("blocked") val blocked: Boolean = false,
    @SerializedName("archived") val archived: Boolean = false,
    @SerializedName("extIds") val extIds: List<String>? = null,
) : UserDetails {

    override fun acceptedGtcs(): AcceptedGtcs? = this.acceptedGtcs

    override fun acceptedPp(): AcceptedPp? = this.acceptedPp

    override fun account(): String? = this.account

    // Returns the stored list itself, so a caller sees the same list instance this object holds.
    override fun additionalCommunityIds(): List<CommunityId>? = this.additionalCommunityIds

    // Returns the stored set itself, not a copy.
    override fun clientOptions(): Set<UserClientOption>? = this.clientOptions

    override fun dateOfBirth(): String? = this.dateOfBirth

    override fun defaultClassLevel(): ClassLevel? = this.defaultClassLevel

    override fun financeEmail(): String? = this.financeEmail

    override fun firstName(): String? = this.firstName

    override fun id(): String = this.id

    override fun language(): String = this.language

    override fun lastName(): String? = this.lastName

    override fun notificationPhone(): String? = this.notificationPhone

    override fun originalCommunity(): String? = this.originalCommunity

    override fun paymentMethodReminder(): String? = this.paymentMethodReminder

    override fun phone(): String? = this.phone

    override fun referralCode(): String? = this.referralCode

    // Both values are replaced together. Passing null for either one clears that field rather than
    // keeping its old value.
    override fun withUpdatedAcceptedGtcsAndPp(acceptedGtcs: AcceptedGtcs?, acceptedPp: AcceptedPp?): UserDetails =
        this.copy(acceptedGtcs = acceptedGtcs, acceptedPp = acceptedPp)

    override fun withUpdatedDefaultClassLevel(classLevel: ClassLevel?): UserDetails =
        this.copy(defaultClassLevel = classLevel)

    override fun withUpdatedFinancialEmail(financeEmail: String?): UserDetails =
        this.copy(financeEmail = financeEmail)

    override fun withUpdatedLanguage(language: String): UserDetails =
        this.copy(language = language)

    // Only the wrapped value string is kept. A null argument clears notificationPhone, and the
    // phone field is left unchanged.
    override fun withUpdatedNotificationPhone(notificationPhoneNumber: PhoneNumber?): UserDetails =
        this.copy(notificationPhone = notificationPhoneNumber?.value)

    // birthDate is stored in dateOfBirth. All three fields are overwritten, so passing null for
    // any of them clears it.
    override fun withUpdatedPersonalInfo(firstName: String?, lastName: String?, birthDate: String?): UserDetails =
        this.copy(firstName = firstName, lastName = lastName, dateOfBirth = birthDate)

    // Unlike the outer class, language may be null here. Both fields have no defaults, so a caller
    // must pass each one explicitly, even if null.
    data class Draft(
        @SerializedName("phone") val phone: String?,
        @SerializedName("language") val language: String?
    )
}
