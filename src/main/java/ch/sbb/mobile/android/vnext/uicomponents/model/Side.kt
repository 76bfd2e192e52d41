/*
 * Enumerates the two sides, LEFT and RIGHT.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

enum class Side {
    LEFT,
    RIGHT,
}
