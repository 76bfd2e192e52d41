/*
 * Read-only view of a user's profile, with one update method for each group of fields. Only id and
 * language are non-null, and every other accessor may return null.
 */
package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.api.domains.UserClientOption
import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * The signed-in user's profile; each withUpdated... returns an updated copy.
 */
interface UserDetails {
    fun acceptedGtcs(): AcceptedGtcs?

    fun acceptedPp(): AcceptedPp?

    fun account(): String?

    fun additionalCommunityIds(): List<CommunityId>?

    fun clientOptions(): Set<UserClientOption>?

    fun dateOfBirth(): String?

    fun defaultClassLevel(): ClassLevel?

    fun financeEmail(): String?

    fun firstName(): String?

    fun id(): String

    fun language(): String

    fun lastName(): String?

    fun notificationPhone(): String?

    fun originalCommunity(): String?

    fun paymentMethodReminder(): String?

    fun phone(): String?

    fun referralCode(): String?

    fun withUpdatedAcceptedGtcsAndPp(acceptedGtcs: AcceptedGtcs?, acceptedPp: AcceptedPp?): UserDetails

    fun withUpdatedDefaultClassLevel(classLevel: ClassLevel?): UserDetails

    fun withUpdatedFinancialEmail(financeEmail: String?): UserDetails

    /**
     * Needs a non-null language, matching the non-null language accessor.
     */
    fun withUpdatedLanguage(language: String): UserDetails

    /**
     * Takes a PhoneNumber, although notificationPhone returns a String.
     */
    fun withUpdatedNotificationPhone(notificationPhoneNumber: PhoneNumber?): UserDetails

    fun withUpdatedPersonalInfo(firstName: String?, lastName: String?, birthDate: String?): UserDetails
}
