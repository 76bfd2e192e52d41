/*
 * Wraps a URL that the SDK builder uses in place of its default base address.
 */
package com.zalririx.sdk.api

import java.net.URL

class ApiBaseUrl(val url: URL) : ZalririxSdkBuilderParameter()
