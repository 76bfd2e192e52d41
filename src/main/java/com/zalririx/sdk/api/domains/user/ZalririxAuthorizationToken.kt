/*
 * Under rotating authorization the request builder sends value under another header.
 */
package com.zalririx.sdk.api.domains.user

/**
 * A token that authorizes calls to the SDK's API; [value] is what goes into the Authorization header.
 */
interface ZalririxAuthorizationToken {
    fun value(): String
}
