/*
 * Pairs each check-in outcome with a loading flag, so the four constants cover every combination
 * of the two booleans, read through the accessor methods.
 */
package app.journey

enum class CheckInState(private val isLoading: Boolean, private val isInRightPosition: Boolean) {
    CHECKED_OUT(isLoading = false, isInRightPosition = false),
    CHECKED_OUT_LOADING(isLoading = true, isInRightPosition = false),
    CHECKED_IN(isLoading = false, isInRightPosition = true),
    CHECKED_IN_LOADING(isLoading = true, isInRightPosition = true);

    fun isLoading(): Boolean = isLoading

    fun isInRightPosition(): Boolean = isInRightPosition
}
