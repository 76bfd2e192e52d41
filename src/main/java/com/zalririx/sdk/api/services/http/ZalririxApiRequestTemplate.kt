/*
 * Holds a built request's URL string and its header map.
 */
package com.zalririx.sdk.api.services.http

data class ZalririxApiRequestTemplate(
    val url: String,
    val headers: Map<String, String>
)
