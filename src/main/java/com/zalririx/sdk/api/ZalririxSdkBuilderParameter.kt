package com.zalririx.sdk.api

/**
 * Base of the optional values handed to the SDK builder (such as [ApiBaseUrl]).
 */
abstract class ZalririxSdkBuilderParameter
