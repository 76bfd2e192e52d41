/*
 * Bundles what one authentication call needs: its kind, the settings and discovery data it runs
 * against, and optional scope, page, code and screen-lock text. Only the first three values have
 * no default.
 */
package app.calsara

import ch.sbb.spc.DiscoveryRepository
import ch.sbb.spc.Settings
import java.util.UUID

/**
 * A new random requestId is created for each instance unless one is passed in. copy() keeps the
 * existing id.
 */
data class AuthRequest(
        val requestType: RequestType,
        val sidSettings: Settings,
        val discoveryData: DiscoveryRepository.DiscoveryData,
        val scope: ScopeSet?=null,
        val isForceRefresh: Boolean = false,
        val requestId: String = UUID.randomUUID().toString(),
        val reauthenticationMethod: ReauthMethod = ReauthMethod.DEVICE_SCREENLOCK,
        val screenLockInfoText: String? = null,
        val page: PageTarget? = null,
        val code: String? = null) {

    enum class RequestType {
        LOGIN, LOGOUT, TOKEN, USERINFO, CALSARA_PAGE, REAUTHENTICATE, REGISTER, FILL_USERINFO
    }
}
