/*
 * Gender values a UserInfo can hold; UNSPECIFIED doubles as the deserializer's fallback.
 */
package ch.sbb.spc

enum class UserInfoGender {
    FEMALE, MALE, UNSPECIFIED
}
