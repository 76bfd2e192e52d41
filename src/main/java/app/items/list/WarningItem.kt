package app.items.list

import androidx.annotation.StringRes

class WarningItem(
  val text: String?,
  @StringRes val textRes: Int?,
  val isShowIcon: Boolean
) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.WARNING

  // Computed on each access from the displayed content
  override val id: Long
    get() = ((text.hashCode() * 31 + textRes.hashCode()) * 31 + isShowIcon.hashCode()).toLong()
}
