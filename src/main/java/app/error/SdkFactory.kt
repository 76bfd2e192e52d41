/*
 * Holds one process-wide ZalririxSdk that is built on the first getOrCreateSdk call and reused
 * after that. Later calls that pass parameters push them into the existing instance instead of
 * building a new one.
 */
package app.error

import android.content.Context
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters

object SdkFactory {
    @Volatile
    private var instance: ZalririxSdk? = null

    fun getSdk(): ZalririxSdk? = instance

    @Synchronized
    fun getOrCreateSdk(context: Context, sdkParameters: ZalririxSdkParameters? = null): ZalririxSdk {
        instance = instance
            ?.apply {
                "An instance of the SDK is already available with: ${toDebugString()}"
                // The cast holds because this factory only ever stores a ZalririxSdkImpl.
                sdkParameters?.let { (this as ZalririxSdkImpl).updateSdkParameters(it) }
            }
            ?: ZalririxSdkImpl(context, sdkParameters)
                .also {
                    "SDK initialised from threadId=${Thread.currentThread()
                        .id} with ${it.toDebugString()}"
                    instance = it
                }
        return instance!! // ok because we always create an instance above
    }
}
