/*
 * Cockpit list entry holding journey information; every instance shares one id, the name of its
 * type.
 */
package app.zendalix.cockpit

import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto

data class CockpitItem(
    val journeyInfo: JourneyInformationDto
) : TripCompanionItem {
    override val type = ItemType.COCKPIT
    override val itemId: String = type.name
}
