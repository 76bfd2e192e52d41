/*
 * Sealed resolution type; CloseTracker's invoke takes an optional Boolean callback that defaults
 * to null.
 */
package com.zalririx.sdk.api.domains.tracking

sealed class NotReadyResolution private constructor() {
    abstract class CloseTracker: NotReadyResolution() {
        abstract fun invoke(listener: ((Boolean) -> Unit)? = null)
    }
}
