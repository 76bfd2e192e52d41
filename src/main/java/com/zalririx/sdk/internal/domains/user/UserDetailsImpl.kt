package com.zalririx.sdk.internal.domains.user

import com.zalririx.sdk.api.domains.UserClientOption
import com.zalririx.sdk.api.domains.user.AcceptedGtcs
import com.zalririx.sdk.api.domains.user.AcceptedPp
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.PhoneNumber
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import if_.c_2

/**
 * User profile as held by the SDK; id and language are required, every other field defaults to
 * null or false when absent. Instances are immutable, so each update returns a copy.
 */
data class UserDetailsImpl(
    @c_2("id") val id: String,
    @c_2("firstName") val firstName: String? = null,
    @c_2("lastName") val lastName: String? = null,
    @c_2("originalCommunity") val originalCommunity: String? = null,
    @c_2("additionalCommunityIds") val additionalCommunityIds: List<CommunityId>? = null,
    @c_2("phone") val phone: String? = null,
    @c_2("notificationPhone") val notificationPhone: String? = null,
    @c_2("dateOfBirth") val dateOfBirth: String? = null,
    @c_2("language") val language: String,
    @c_2("financeEmail") val financeEmail: String? = null,
    @c_2("paymentMethodReminder") val paymentMethodReminder: String? = null,
    @c_2("referralCode") val referralCode: String? = null,
    @c_2("defaultClassLevel") val defaultClassLevel: ClassLevel? = null,
    @c_2("account") val account: String? = null,
    @c_2("clientOptions") val clientOptions: Set<UserClientOption>? = null,
    @c_2("acceptedGtcs") val acceptedGtcs: AcceptedGtcs? = null,
    @c_2("acceptedPp") val acceptedPp: AcceptedPp? = null,
    @c_2("email") val email: String? = null,
    @c_2("insolvent") val insolvent: Boolean = false,
    @c_2("blocked") val blocked: Boolean = false,
    @c_2("archived") val archived: Boolean = false,
    @c_2("extIds") val extIds: List<String>? = null,
) : UserDetails {

    override fun acceptedGtcs(): AcceptedGtcs? = this.acceptedGtcs

    override fun acceptedPp(): AcceptedPp? = this.acceptedPp

    override fun account(): String? = this.account

    override fun additionalCommunityIds(): List<CommunityId>? = this.additionalCommunityIds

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

    /**
     * Replaces both acceptance records together; passing null for either clears it rather than
     * keeping the current value.
     */
    override fun withUpdatedAcceptedGtcsAndPp(acceptedGtcs: AcceptedGtcs?, acceptedPp: AcceptedPp?): UserDetails =
        this.copy(acceptedGtcs = acceptedGtcs, acceptedPp = acceptedPp)

    override fun withUpdatedDefaultClassLevel(classLevel: ClassLevel?): UserDetails =
        this.copy(defaultClassLevel = classLevel)

    override fun withUpdatedFinancialEmail(financeEmail: String?): UserDetails =
        this.copy(financeEmail = financeEmail)

    override fun withUpdatedLanguage(language: String): UserDetails =
        this.copy(language = language)

    /**
     * Stores only the phone number's string value; a null PhoneNumber clears the notification
     * phone.
     */
    override fun withUpdatedNotificationPhone(notificationPhoneNumber: PhoneNumber?): UserDetails =
        this.copy(notificationPhone = notificationPhoneNumber?.value)

    /**
     * All three personal fields are overwritten at once, so a caller changing one must pass the
     * current values of the others.
     */
    override fun withUpdatedPersonalInfo(firstName: String?, lastName: String?, birthDate: String?): UserDetails =
        this.copy(firstName = firstName, lastName = lastName, dateOfBirth = birthDate)

    /**
     * Only phone and language, both nullable, so a draft can carry either one alone.
     */
    data class Draft(
        @c_2("phone") val phone: String?,
        @c_2("language") val language: String?
    )
}
