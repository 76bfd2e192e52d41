/*
 * Collects device metadata through the Magnes SDK and returns the PayPal client metadata id it
 * produces. Each call configures the SDK singleton for the live environment, with remote config
 * and beacon left enabled, before collecting and submitting.
 */
package paypal.checkout

import android.content.Context
import android.util.Log
import lib.android.paypal.com.magnessdk.Environment
import lib.android.paypal.com.magnessdk.InvalidInputException
import lib.android.paypal.com.magnessdk.MagnesResult
import lib.android.paypal.com.magnessdk.MagnesSDK
import lib.android.paypal.com.magnessdk.MagnesSettings
import lib.android.paypal.com.magnessdk.MagnesSource

class PayPalMetadata {

    companion object {
        /**
         * Returns null when the SDK throws InvalidInputException, and any other exception
         * propagates to the caller.
         */
        fun collect(context: Context, clientMetadataId: String?): String? {
            val settings = MagnesSettings.Builder(context)
                .setMagnesEnvironment(Environment.LIVE)
                .disableRemoteConfig(false)
                .disableBeacon(false)
                .setMagnesSource(MagnesSource.DEFAULT)
                .build()
            // setUp runs on every call, so the same settings are applied again before each
            // collection.
            MagnesSDK.getInstance().setUp(settings)
            try {
                val magnesResult: MagnesResult = MagnesSDK.getInstance().collectAndSubmit(context, clientMetadataId, null)

                return magnesResult.paypalClientMetaDataId
            } catch (e: InvalidInputException) {
                Log.e("DTPL", e.localizedMessage)
            }
            return null
        }
    }
}
