/*
 * Pairs a transaction id with a process id, both required, serialized through a generated Moshi
 * adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentMethodConfirmDto(
    val datatransTransactionId: String,
    val processId: String
)
