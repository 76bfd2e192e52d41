/*
 * Holds a nullable check-in time in milliseconds with a custom string form.
 */
package app.journey

data class CheckInInfo(val checkInTimeInMillis: Long?) {

    override fun toString(): String {
        return "BravaZoCheckInInfo(checkInTimeInMillis=$checkInTimeInMillis)"
    }
}
