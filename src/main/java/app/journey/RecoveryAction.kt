/*
 * Lists six recovery action constants with no fields or behaviour.
 */
package app.journey

enum class RecoveryAction {
    LOCATION_OR_CONNECTIVITY_INSUFFICIENT,
    CHECK_OUT_ELSEWHERE,
    OPEN_CONTACT_FORM,
    OPEN_PROFILE,
    RETRY_AUTH,
    SELECT_PAYMENT_METHOD
}
