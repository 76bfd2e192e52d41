/*
 * Holds the walking text, accessibility text, duration and icon name of a transfer.
 */
package connection.mapper

data class ConnectionDetailTransferData(
    val description: String?,
    val descriptionAccessibility: String?,
    val duration: String?,
    val walkIconName: String?
)
