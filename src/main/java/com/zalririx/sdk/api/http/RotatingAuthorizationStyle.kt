package com.zalririx.sdk.api.http

import androidx.annotation.Keep

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Authorization style enabling you to refresh token and headers after the style was created.
 * Note that it requires you to do the `refresh` of the token and headers.
 */
data class RotatingAuthorizationStyle(
    /**
     * The token and headers to be used for HTTP request authorization until the first [update].
     */
    val initialTokenAndHeaders: TokenAndHeaders
) : AuthorizationStyle {
    /**
     * Kept so the "rotating" identifier survives minification, since it is declared in the body
     * rather than passed through the constructor.
     */
    @Keep
    override val type: String = "rotating"

    /**
     * Transient so that serialization never includes the live flow. With a replay of one and
     * DROP_OLDEST, tryEmit never suspends or fails, a slow collector sees only the newest
     * value, and a late collector receives the latest update.
     */
    @Transient
    private val mutableUpdates: MutableSharedFlow<TokenAndHeaders> =
        MutableSharedFlow(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Flow of the TokenAndHeaders values published through [update].
     */
    @Transient
    val updates: SharedFlow<TokenAndHeaders> = mutableUpdates.asSharedFlow()

    /**
     * Set the token and headers to be used for HTTP request authorization.
     */
    fun update(newValue: TokenAndHeaders) {
        // tryEmit cannot fail with this buffer policy. With no collector the value is kept
        // in the replay cache for later collectors.
        mutableUpdates.tryEmit(newValue)
    }
}
