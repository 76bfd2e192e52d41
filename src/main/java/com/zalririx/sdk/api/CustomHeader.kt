/*
 * Pairs each custom header constant with its literal HTTP header name.
 */
package com.zalririx.sdk.api

enum class CustomHeader(val headerValue: String) {
    XTSSUPPORTID("x-ts-supportid"),
    CHANNEL("channel"),
    A11N("Authorization")
}
