/*
 * Wraps one commuting route as a list row; the given id is its identity and COMMUTE_ROUTE is its
 * view type.
 */
package app.commute2

import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto

/**
 * One commuting route; notificationsEnabled tells whether commute pushes are on (preference and
 * channel), so a paused route can show its muted bell.
 */
data class CommuteRouteItem(
    val id: String,
    val commutingRouteDto: CommutingRouteDto,
    val notificationsEnabled: Boolean,
) : Item {
    override val itemId: String get() = id
    override val type: ItemType get() = ItemType.COMMUTE_ROUTE
}
