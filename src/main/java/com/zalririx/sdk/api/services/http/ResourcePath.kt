/*
 * Wraps a relative path; a leading slash makes construction throw IllegalArgumentException.
 */
package com.zalririx.sdk.api.services.http

data class ResourcePath(val value: String) {
    init {
        require(!value.startsWith("/")) { "Path $value should not start with /" }
    }
}
