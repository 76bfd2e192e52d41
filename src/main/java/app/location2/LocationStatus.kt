package app.location2

enum class LocationStatus {
    /** Location found. */
    FOUND,

    /** Location too old. */
    OLD,

    /** Location missing. */
    NOT_FOUND,

    /** Location services turned off. */
    OFF,

    /** User has explicitly denied location permissions. */
    PERMISSION_DENIED,

    /**
     * No documented meaning; a value for a state none of the others covers.
     */
    UNKNOWN,
}
