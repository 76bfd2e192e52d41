/*
 * Immutable value holding the profile data of a logged-in user, with every field optional and
 * value equality over all of them.
 */
package app.calsara

import java.util.Date

/**
 * Information about a CalsaRa user that managed to log in.
 *
 */
public class LoginUser internal constructor(
    private val firstName: String? = null,
    private val lastName: String? = null,
    private val loginEmail: String? = null,
    private val birthDate: Date? = null,
    private val userId: String? = null,
    private val ial: IdentityAssuranceLevel? = null,
) {

    public fun getBirthDate(): Date? = birthDate

    public fun getFirstName(): String? = firstName

    public fun getIal(): IdentityAssuranceLevel? = ial

    public fun getLastName(): String? = lastName

    /**
     * Returns the login email, not the user ID; getUserId returns that.
     */
    public fun getUserIdField(): String? = loginEmail

    public fun getUserId(): String? = userId

    /**
     * Two users are equal only when all six fields match, with null equal to null; birth dates
     * compare by Date.equals, that is, by their millisecond time.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginUser) return false

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (loginEmail != other.loginEmail) return false
        if (birthDate != other.birthDate) return false
        if (userId != other.userId) return false
        if (ial != other.ial) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields as equals with the factor 31, counting null as 0, so equal
        // users hash alike.
        var result = firstName?.hashCode() ?: 0
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (loginEmail?.hashCode() ?: 0)
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (ial?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints every field, including the email and birth date, under the label
        // CalsaRaLoginUser.
        return "CalsaRaLoginUser(" +
                "firstName=$firstName, " +
                "lastName=$lastName, " +
                "loginEmail=$loginEmail, " +
                "birthDate=$birthDate, " +
                "userId=$userId, " +
                "ial=$ial" +
                ")"
    }
}
