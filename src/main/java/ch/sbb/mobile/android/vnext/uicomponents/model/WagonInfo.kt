/*
 * Describes one wagon: optional type and number, its service attributes and its occupancy level.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute

class WagonInfo(val wagonType: String?, val wagonNumber: String?, val serviceAttributes: Set<ServiceAttribute>, val occupancy: OccupancyLevel)
