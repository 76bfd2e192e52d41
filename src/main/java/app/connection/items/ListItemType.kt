/*
 * Row kinds; each item class here reports exactly one of them.
 */
package app.connection.items

enum class ListItemType {
    CONNECTION_REALTIME_INFO,
    OUTDATED,
    SECTION,
    STATION,
    TRANSFER,
    LEGEND,
    SECTION_REALTIME_INFO,
    SECTION_TRANSPORT_HINT
}
