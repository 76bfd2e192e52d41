/*
 * Exposes reading and writing the SDK user's details as suspending calls, each waiting until its
 * result dispatcher resumes the coroutine. The value saveUserDetails returns is whatever the
 * dispatcher resumes with.
 */
package app.weldario

import app.user.callbacks.GetUserDetailsResultDispatcher
import app.user.callbacks.SetUserDetailsResultDispatcher
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.suspendCancellableCoroutine

internal class UserDetailsProcess(private val user: User) {
    suspend fun fetchUserDetails(): UserDetails =
        suspendCancellableCoroutine { user.getUserDetails(GetUserDetailsResultDispatcher(it)) }

    suspend fun saveUserDetails(userDetails: UserDetails): UserDetails =
        suspendCancellableCoroutine {
            user.setUserDetails(userDetails, SetUserDetailsResultDispatcher(it))
        }
}
