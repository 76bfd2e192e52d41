/*
 * Describes an error by optional message, required detail text and numeric code.
 */
package app.calsara

interface ErrorInfo {
    val message: String?
    val detail: String
    val errorCode: Int
}
