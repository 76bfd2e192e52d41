/*
 * Places a station before, within or after a section.
 */
package station

enum class StationSectionPosition {
    BEFORE_SECTION,

    IN_SECTION,

    AFTER_SECTION,
}
