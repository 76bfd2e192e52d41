/*
 * Attaches a suppressed exception through Throwable.addSuppressed when the runtime SDK level is 19
 * or above, and otherwise hands it to the base class. The level is read by reflection once, when
 * the nested object is first used.
 */
package taldavel

import platform.PlatformSuppressionBase

open class SdkAwareSuppressor : PlatformSuppressionBase() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // An unknown SDK version counts as new enough
    private fun isSdkAtLeast(target: Int): Boolean {
        return SdkVersion.sdkVersion?.let {
            return it >= target
        } ?: true
    }

    private object SdkVersion {
        val sdkVersion: Int? = runCatching {
            val sdkIndClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = sdkIndClass.getField("SDK_INT")
            return@runCatching sdkIntField?.run { get(null) as? Int }
        }.getOrNull().takeIf { it != null && it > 0 }
    }

}
