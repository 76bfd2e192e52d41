/*
 * One voucher from the API, with its barcode and image URLs, its expiry timestamp and an optional
 * description map.
 */
package com.cyletec.sidekick.api.data

data class VoucherItemResponse(
    val externalId: String,
    val barcodeUrl: String,
    val imageUrl: String,
    val status: String,
    val description: Map<String, String>?,
    val expiryTimestamp: Long
)
