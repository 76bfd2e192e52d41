/*
 * Shows the emergency-number screen as a RecyclerView list of titles and phone numbers, with each
 * row's holder chosen by its layout id. submitItems replaces the list. getItemViewType returns the
 * item's layoutId, and onCreateViewHolder maps that id back to a binding. onBindViewHolder then
 * casts the item to match the holder's class.
 */
package emergencynumbers

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmergencyNumberBinding
import app.binding.EmergencyNumberTitleBinding
import ch.sbb.mobile.android.vnext.R

internal class EmergencyNumberAdapter(
  private val onEmergencyNumberClicked: (EmergencyNumberItem.PhoneNumber) -> Unit
) : RecyclerView.Adapter<EmergencyNumberViewHolder>() {

  /**
   * Only submitItems changes this list, so the positions used by binding, view-type and count
   * calls all index the same contents.
   */
  private val items: MutableList<EmergencyNumberItem> = mutableListOf()

  override fun onBindViewHolder(holder: EmergencyNumberViewHolder, position: Int) {
    val item = items[position]
    // The cast holds because the holder was created from this same item's layoutId. An item whose
    // layoutId did not match its class would throw ClassCastException here.
    when(holder){
      is EmergencyNumberViewHolder.TitleViewHolder -> holder.bindTitle(item as EmergencyNumberItem.Title)
      is EmergencyNumberViewHolder.PhoneNumberViewHolder -> holder.bindPhoneNumber(
        item as EmergencyNumberItem.PhoneNumber,
        onEmergencyNumberClicked
      )
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmergencyNumberViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    // viewType is a layout resource id: R.layout.item_emergency_number gives a
    // PhoneNumberViewHolder, and any id other than the two listed throws.
    return when (viewType) {
      R.layout.item_emergency_number -> EmergencyNumberViewHolder.PhoneNumberViewHolder(EmergencyNumberBinding.inflate(layoutInflater, parent, false))
      R.layout.item_emergency_number_title -> EmergencyNumberViewHolder.TitleViewHolder(EmergencyNumberTitleBinding.inflate(layoutInflater, parent, false))
      else -> throw IllegalArgumentException("Unknown item viewType $viewType")
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  fun submitItems(newItems: List<EmergencyNumberItem>) {
    // The list is cleared, refilled and fully redrawn with no diffing, so an empty newItems simply
    // shows an empty list.
    items.clear()
    items.addAll(newItems)
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int = items[position].layoutId
}
