/*
 * Holds the payment SDK's settings in a mutable object whose fields anyone can read but only the
 * set methods change. It starts disabled and unlabelled, with certificate pinning on and the test
 * environment off.
 */
package app.sdk

/**
 * Something handed to the payment SDK that carries the SDK's settings.
 */
interface SdkWrapper {
    fun settings(): Settings

    class Settings {
        var isOn = false
            private set
        var label: String? = null
            private set
        var isPinning = true
            private set
        var isTestEnvironment = false
            private set

        fun setEnabled(enabled: Boolean) { isOn = enabled }
        fun setVersionLabel(versionLabel: String?) { label = versionLabel }
        fun setCertificatePinningEnabled(enabled: Boolean) { isPinning = enabled }
        fun setTestEnvironment(testEnvironment: Boolean) { isTestEnvironment = testEnvironment }
    }
}
