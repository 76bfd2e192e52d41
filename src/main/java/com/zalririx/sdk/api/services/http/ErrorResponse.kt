package com.zalririx.sdk.api.services.http

/**
 * An error answer of the SDK's API: HTTP status, the server's error code and its message.
 */
abstract class ErrorResponse(val status: Int, val code: Int, val message: String?)
