/*
 * Names three kinds of disturbance. The empty companion object lets extensions be called on
 * DisturbanceType itself.
 */
package ch.sbb.mobile.android.vnext.common.model

enum class DisturbanceType {
    DISTURBANCE,
    CHANGE_ASSISTANCE_AND_DISTURBANCE,
    COMMUTING_ROUTE_DISTURBANCE;

    companion object
}
