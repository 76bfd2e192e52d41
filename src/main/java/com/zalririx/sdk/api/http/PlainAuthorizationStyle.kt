package com.zalririx.sdk.api.http

import com.google.gson.annotations.SerializedName

/**
 * Plain authorization header style that includes the bearer access token in an `Authorization` header.
 */
class PlainAuthorizationStyle(
    @SerializedName("type")
    override val type: String = "plain"
) : AuthorizationStyle
