/*
 * List entry for the departure table at the current location, carrying position, enabled and
 * reorder flags. Its id appends the table's id, which must be non-null, to the base item id.
 */
package norvirio

import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import app.sections.DepartureItemType
import app.sections.DepartureListItem

internal data class DepartureTablesCurrentLocationListItem(
  private val departureTableModel: DepartureTableModel,
  val isFirstItem: Boolean,
  val isLastItem: Boolean,
  val isEnabled: Boolean,
  val reorderModeActive: Boolean
) : DepartureListItem {

  override val type = DepartureItemType.DEPARTURE_TABLE_CURRENT_LOCATION

  override val itemId = getBaseItemId() + requireNotNull(departureTableModel.id)

}
