/*
 * The in-or-out value that both notification parsers read by exact name.
 */
package com.zalririx.sdk.api.services.draterio

public enum class BeOutInOutStatus {
    /**
     * Backticks are required because in is a Kotlin keyword.
     */
    `in`, out
}
