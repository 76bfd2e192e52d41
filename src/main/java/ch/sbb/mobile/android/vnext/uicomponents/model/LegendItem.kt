package ch.sbb.mobile.android.vnext.uicomponents.model

/**
 * Holds a legend code with an optional description; shortCode gives a display form of at most
 * three characters.
 */
data class LegendItem(
    val code: String,
    val description: String?,
) {
    // Codes longer than two characters are shortened to their first two characters followed by a dot
    val shortCode: String
        get() = if (code.length > 2) "${code.substring(0, 2)}." else code

}
