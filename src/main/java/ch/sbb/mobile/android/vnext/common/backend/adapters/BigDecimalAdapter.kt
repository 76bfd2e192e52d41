/*
 * Moshi adapter that carries BigDecimal values as JSON strings, so no digits are lost through a
 * double.
 */
package ch.sbb.mobile.android.vnext.common.backend.adapters

import java.math.BigDecimal
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object BigDecimalAdapter {
    @ToJson
    fun toJson(value: BigDecimal): String {
        return value.toString()
    }

    @FromJson
    fun fromJson(string: String): BigDecimal {
        return string.toBigDecimal()
    }
}
