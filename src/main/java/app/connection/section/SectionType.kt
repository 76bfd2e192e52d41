/*
 * Separates legs travelled on a vehicle from legs covered on foot.
 */
package app.connection.section

enum class SectionType {
    TRANSPORT,
    WALK
}
