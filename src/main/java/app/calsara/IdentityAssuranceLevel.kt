/*
 * Three identity assurance levels, ordered from IAL1 to IAL3.
 */
package app.calsara

public enum class IdentityAssuranceLevel {
    IAL1,
    IAL2,
    IAL3,
}
