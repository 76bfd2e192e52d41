@file:JvmName("ZalririxSdkBuilderKt")

package com.zalririx.sdk.api

import android.content.Context
import app.prefs.ContextHolder

/**
 * Creates a ZalririxSdkBuilder for the [context] and lets the client provide
 * the rest of the required parameters in the [ZalririxSdkBuilder].
 */
fun zalririxSdkBuilder(context: Context, init: ZalririxSdkBuilder.() -> Unit): ZalririxSdkBuilder {
    // The same context backs the shared preferences provider, and init runs after both are set, so
    // it can still replace the context.
    return ZalririxSdkBuilder(context, sharedPreferencesProvider = ContextHolder(context))
        .apply { init() }
}
