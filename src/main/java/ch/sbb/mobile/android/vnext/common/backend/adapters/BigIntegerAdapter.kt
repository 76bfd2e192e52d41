/*
 * Moshi adapter that carries BigInteger values as JSON strings; reading a non-numeric string
 * throws NumberFormatException.
 */
package ch.sbb.mobile.android.vnext.common.backend.adapters

import java.math.BigInteger
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object BigIntegerAdapter {
    @ToJson
    fun toJson(value: BigInteger): String {
        return value.toString()
    }

    @FromJson
    fun fromJson(string: String): BigInteger {
        return string.toBigInteger()
    }
}
