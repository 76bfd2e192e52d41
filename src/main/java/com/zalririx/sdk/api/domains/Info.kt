package com.zalririx.sdk.api.domains

/**
 * Provided by the API to point to the download page, as well as providing information
 * with respect to the different flavors of GTC on WRW campaigns and Privacy Policy
 */
data class Info(
    val downloadPageUrl: String?,
    val gtcMetaUrl: String?,
    val ppMetaUrl: String?,
    val wrwMetaUrl: String?
) {
    /**
     * Every URL may be null; this factory does no checks and only forwards the values.
     */
    companion object {
        /**
         * Creates an [Info] with the provided URLs.
         */
        fun ofInternal(
            downloadPageUrl: String?,
            gtcMetaUrl: String?,
            ppMetaUrl: String?,
            wrwMetaUrl: String?
        ) = Info(
            downloadPageUrl = downloadPageUrl,
            gtcMetaUrl = gtcMetaUrl,
            ppMetaUrl = ppMetaUrl,
            wrwMetaUrl = wrwMetaUrl
        )
    }
}
