/*
 * Bundles a commute's connection overview items with a flag for whether the show-all-connections
 * button is visible.
 */
package app.dalvedor

import app.connections.model.OverviewItem

data class CommuteDetailData(val connectionItems: List<OverviewItem>, val isShowAllConnectionsButtonVisible: Boolean)
