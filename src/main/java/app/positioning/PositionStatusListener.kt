/*
 * Adds a callback for position provider status changes to the resolvable-exception listener it
 * extends.
 */
package app.positioning

import com.zalririx.sdk.api.services.PositionResolvableExceptionListener
import com.zalririx.sdk.internal.domains.PositionProviderStatus

interface PositionStatusListener : PositionResolvableExceptionListener {
    fun onStatusChanged(status: PositionProviderStatus)
}
