package com.zalririx.sdk.internal.services.position.accuracy

import android.os.Build

/**
 * Strategies for fetching a high-accuracy position while the app is in background.
 */
enum class BackgroundHighAccuracyStrategyName {
    LIMITED,

    DISABLED,

    REPEATING;

    companion object {
        // Huawei devices default to DISABLED, all others to REPEATING
        private val DEFAULT = if (Build.BRAND == "HUAWEI") {
            DISABLED
        } else {
            REPEATING
        }

        /**
         * DEFAULT is computed once, when the companion object is first used, so later reads never
         * check Build.BRAND again.
         */
        fun getDefault(): BackgroundHighAccuracyStrategyName {
            return DEFAULT
        }
    }
}
