/*
 * Base class for rest journey legs, each subclass supplying its type string.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep

@Keep
sealed class JourneyLegRest {
    abstract val type: String
}
