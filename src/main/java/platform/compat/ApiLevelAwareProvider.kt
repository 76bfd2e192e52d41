package platform.compat

import android.os.Build
import taldavel.SdkAwareSuppressor
import platform.device.Api24DeviceConfig
import platform.device.DeviceConfig

/**
 * Provider exposing variations that depend on the Android API level.
 */
internal open class ApiLevelAwareProvider : SdkAwareSuppressor() {
    /**
     * Whether the API level is unknown or at least [level].
     */
    private fun isSdkAtLeast(level: Int): Boolean {
        // Read once and cached in SdkIntHolder, because reflection on every check would be
        // wasteful.
        val buildLevel = SdkIntHolder.sdkInt

        // An unknown level counts as new enough, so off-device the newest variant is chosen.
        return buildLevel == null || buildLevel >= level
    }

    private object SdkIntHolder {

        @JvmField
        val sdkInt: Int? = readSdkInt()

        // Read via reflection; yields null off Android or for a non-positive value.
        private fun readSdkInt(): Int? {
            return try {
                // Reflection instead of a direct Build.VERSION read keeps this working where the
                // Android classes are absent.
                val buildClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildClass.getField("SDK_INT")
                val sdkIntInstance = sdkIntField.get(null)

                // A non-Int field value yields null rather than a cast failure.
                sdkIntInstance as? Int
            } catch (error: Throwable) {
                null
            }?.takeIf { it > 0 }
        }
    }

    // EXTENSION POINTS

    override fun getDeviceConfig(): DeviceConfig {
        // API 24 and above, or an unknown level, gets Api24DeviceConfig; older devices fall back
        // to the parent's config.
        return if (isSdkAtLeast(Build.VERSION_CODES.N)) Api24DeviceConfig() else super.getDeviceConfig()
    }
}
