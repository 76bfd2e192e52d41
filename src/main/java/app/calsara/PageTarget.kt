/*
 * Page destinations, from account management to the contact form.
 */
package app.calsara

enum class PageTarget {
    ACCOUNT_MANAGEMENT,
    LOGIN_DATA_MANAGEMENT,
    LINK_CARD_MANAGEMENT,
    INFO_CALSARA,
    INFO_ABOS,
    CONTACT_FORM
}
