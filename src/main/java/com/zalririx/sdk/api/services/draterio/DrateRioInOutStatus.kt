package com.zalririx.sdk.api.services.draterio

public enum class DrateRioInOutStatus {
    /**
     * Backticks are required because in is a Kotlin keyword.
     */
    `in`, out
}
