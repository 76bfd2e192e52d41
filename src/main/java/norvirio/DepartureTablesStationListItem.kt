/*
 * List entry for a departure table tied to a station. Besides its type and id, it supplies the
 * label and description text for a delete prompt that names the station.
 */
package norvirio

import android.content.Context
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import app.sections.DepartureItemType
import app.sections.DepartureListItem

internal data class DepartureTablesStationListItem(
  val departureTableModel: DepartureTableModel,
  val isFirstItem: Boolean,
  val isLastItem: Boolean,
  val reorderModeActive: Boolean
) : DepartureListItem {

  override val type = DepartureItemType.DEPARTURE_TABLE_STATION

  /**
   * requireNotNull throws IllegalArgumentException when the model has no id, so such a model
   * cannot become an item.
   */
  override val itemId = getBaseItemId() + requireNotNull(departureTableModel.id)

  override fun getDescription(context: Context): String {
    // This also throws if departureStation is null; the station's displayName fills the format
    // placeholder.
    return context.getString(R.string.departure_table_delete_info, requireNotNull(departureTableModel.departureStation).displayName)
  }

  override fun getLabel(context: Context): String {
    return context.getString(R.string.label_delete_departure_table)
  }

}
