package app.bralevia

/**
 * Display data for the BravaZo header; a null unsupportedAbos means no such text is shown.
 */
data class BravaZoHeaderInfo(
    val fullName: String,
    val details: String,
    val unsupportedAbos: String?,
    val showVouchersButton: Boolean
)
