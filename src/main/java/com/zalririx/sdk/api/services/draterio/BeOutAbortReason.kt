/*
 * Names the two possible sources of a Be Out abort: user or system.
 */
package com.zalririx.sdk.api.services.draterio

public enum class BeOutAbortReason { userInitiated, systemInitiated }
