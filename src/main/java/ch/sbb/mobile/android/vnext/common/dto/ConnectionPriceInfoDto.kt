/*
 * Carries one trip's optional price and info texts; superSaver is false when the JSON omits it.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ConnectionPriceInfoDto(
    val tripId: String?,
    val price: BigDecimal?,
    val superSaver: Boolean = false,
    val infoTitle: String?,
    val infoDescription: String?
)
