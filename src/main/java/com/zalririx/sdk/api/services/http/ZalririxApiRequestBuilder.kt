/*
 * Turns a resource path plus optional query parameters and headers into a request template.
 */
package com.zalririx.sdk.api.services.http

interface ZalririxApiRequestBuilder {
    fun build(
        path: ResourcePath,
        queryParams: UrlQueryParams? = null,
        appHeaders: Map<String, String>? = null
    ): ZalririxApiRequestTemplate
}
