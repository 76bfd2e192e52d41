/*
 * The account states a mobile account check can report, including blocked accounts and too many
 * activations.
 */
package app.calsara

public enum class MobileAccountStatus {
    ACTIVATION_POSSIBLE,
    ACCOUNT_BLOCKED,
    NO_SWISSPASSCARD,
    TOO_MANY_ACTIVATION,
}
