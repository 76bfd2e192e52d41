/*
 * Pairs a push token with its platform, which defaults to fcm.
 */
package com.zalririx.sdk.api.domains.user

import androidx.annotation.Keep

data class PushToken @JvmOverloads constructor(
    @Keep val token: String,
    @Keep val platform: String = "fcm"
)
