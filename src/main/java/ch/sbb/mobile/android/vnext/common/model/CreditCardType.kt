/*
 * Enumerates the five card brands the app tells apart.
 */
package ch.sbb.mobile.android.vnext.common.model

/**
 * Card brands told apart by the leading digits of a card number (FormTextUtils.detectCardType).
 */
enum class CreditCardType {
    VISA,
    MASTER_CARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    DINERS_CLUB,
}
