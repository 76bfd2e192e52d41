/*
 * Joins the first and last name with a single space.
 */
package app.journey.extensions

import com.zalririx.sdk.api.domains.user.UserDetails

fun UserDetails.fullName(): String {
    return listOf(this.firstName(), lastName())
        .joinToString(" ")
}
