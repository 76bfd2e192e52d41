package app.journey

import com.zalririx.sdk.api.services.User

/**
 * [authIssue] true if there is an authentication issue
 * [isBlocked] true if user is blocked
 * [isInsolvent] true if user is insolvent
 * [agbAccepted] true if user has accepted the terms and conditions
 * [userHasGA] true if user has GA
 */
data class UserStatus(
    val user: User?,
    val agbAccepted: Boolean = false,
    val isBlocked: Boolean = false,
    val isInsolvent: Boolean = false,
    val userHasGA: Boolean = false,
    val authIssue: Boolean = false
) {

    /**
     * Overridden so the printed name differs from the class name; all six properties still appear.
     */
    override fun toString(): String {
        return "BravaZoUser(user=$user, agbAccepted=$agbAccepted, isBlocked=$isBlocked, " +
                "isInsolvent=$isInsolvent, userHasGA=$userHasGA, authIssue=$authIssue)"
    }
}
