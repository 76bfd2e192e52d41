/*
 * Plain constants with no attached values; their ordinals follow declaration order.
 */
package ch.sbb.mobile.android.vnext.user;

/**
 * Which of the account's phone numbers the user chose for correspondence.
 */
public enum CorrespondenceType {
    MOBILE_PHONE, PRIVATE_PHONE, BUSINESS_PHONE
}
