/*
 * Turns a list of ListItem rows into view holders chosen by each item's type, and passes the
 * listener to every holder except the warning one. updateItems diffs the current rows against the
 * new ones and dispatches the changes. The payload overload redraws only the part that a Bundle
 * key names, and asks the attached RecyclerView whether the row is on screen.
 */
package ticketing.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.PromoBinding
import app.binding.TicketOptionsProductGroupBinding
import app.binding.TicketOptionsSwitchesBinding
import app.binding.TicketOptionsFixedBinding
import app.binding.TicketOptionsMoreBinding
import app.binding.TicketOptionsWarningBinding

import app.fares.holder.ActionViewHolder
import app.fares.holder.CoTravellerViewHolder
import app.fares.holder.DateViewHolder
import app.fares.holder.FareGroupViewHolder
import app.fares.holder.IconTextViewHolder
import app.fares.holder.MoreButtonViewHolder
import app.fares.holder.TravelOptionsViewHolder

import app.items.list.ListItem
import app.items.list.MoreItem
import app.items.list.ProductGroupItem
import app.items.list.SwitchesItem
import app.items.list.TravelDateItem
import app.items.list.TravelerItem
import app.items.list.WarningItem

import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass

import app.common.types.TravelMode

/**
 * Shows the ticket option rows. Stable ids and DiffUtil let rows be updated in place through
 * payload bundles.
 */
class TicketOptionsAdapter(private val listener: TicketOptionsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Set only between attach and detach. isPositionVisible reads its layout manager.
	 */
	private var recyclerView: RecyclerView? = null
	/**
	 * The adapter's own copy of the rows, refilled by updateItems. Every position lookup reads it.
	 */
	private val items: MutableList<ListItem> = mutableListOf()

	/**
	 * Implemented by the screen that hosts the list. The holders receive it and report row actions
	 * through it.
	 */
	interface TicketOptionsListener {
		fun onTravelDateClicked()
		fun onTravelersClicked()

		fun onTravelClassSelected(travelClass: TravelClass)

		fun onTravelerAdded(travelerType: String, firstName: String?, lastName: String, card: Int)
		fun onTravelerSelected(travelerType: String?)
		fun onTravelerDeselected(travelerType: String)
		fun onWarningDismissed()
		fun onTravelDateSelected(date: String, time: String?)
		fun onGroupClicked(groupId: String)

		fun onMoreTicketsClicked()
		fun onProductInfoClicked(view: View)
		fun onProductGroupSelected(travelMode: TravelMode)

		fun onPromoClicked()
	}

	init {
		setHasStableIds(true)
	}

	/**
	 * Ids must be unique and stable per item, because setHasStableIds is on.
	 */
	override fun getItemId(position: Int): Long {
		return items[position].id
	}

	/**
	 * The view type is the enum ordinal and is turned back into the enum in onCreateViewHolder, so
	 * reordering ListItem.ItemType is safe only within one run.
	 */
	override fun getItemViewType(position: Int): Int {
		return items[position].type.ordinal
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		val inflater = LayoutInflater.from(parent.context)
		// The ordinal comes from getItemViewType, so for example 3 maps back to the fourth
		// ItemType constant.
		val type = ListItem.ItemType.values()[viewType]
		// The when covers every ItemType. WARNING rows get no listener, so they cannot report
		// actions.
		return when (type) {
			ListItem.ItemType.TRAVEL_DATE -> {
				val binding = TicketOptionsFixedBinding.inflate(inflater, parent, false)
				DateViewHolder(binding, listener)
			}
			ListItem.ItemType.TRAVELER -> {
				val binding = TicketOptionsFixedBinding.inflate(inflater, parent, false)
				CoTravellerViewHolder(binding, listener)
			}
			ListItem.ItemType.SWITCHES -> {
				val binding = TicketOptionsSwitchesBinding.inflate(inflater, parent, false)
				TravelOptionsViewHolder(binding, listener)
			}
			ListItem.ItemType.PRODUCT_GROUP -> {
				val binding = TicketOptionsProductGroupBinding.inflate(inflater, parent, false)
				FareGroupViewHolder(binding, listener)
			}
			ListItem.ItemType.MORE -> {
				val binding = TicketOptionsMoreBinding.inflate(inflater, parent, false)
				MoreButtonViewHolder(binding, listener)
			}
			ListItem.ItemType.WARNING -> {
				val binding = TicketOptionsWarningBinding.inflate(inflater, parent, false)
				IconTextViewHolder(binding)
			}
			ListItem.ItemType.PROMO -> {
				val binding = PromoBinding.inflate(inflater, parent, false)
				ActionViewHolder(binding, listener)
			}
		}
	}

	/**
	 * PROMO rows are not bound here, so their holder gets no item data.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = items[position]
		when (item.type) {
			ListItem.ItemType.TRAVELER -> (holder as CoTravellerViewHolder)
					.bind(item as TravelerItem)
			ListItem.ItemType.TRAVEL_DATE -> (holder as DateViewHolder)
					.bind(item as TravelDateItem)
			ListItem.ItemType.SWITCHES -> (holder as TravelOptionsViewHolder)
					.bind(item as SwitchesItem)
			ListItem.ItemType.PRODUCT_GROUP -> (holder as FareGroupViewHolder)
					.bindItem(item as ProductGroupItem)
			ListItem.ItemType.MORE -> (holder as MoreButtonViewHolder)
					.bindItem(item as MoreItem)
			ListItem.ItemType.WARNING -> (holder as IconTextViewHolder)
					.bind(item as WarningItem)
			else -> {}
		}
	}

	/**
	 * Each payload is expected to be a Bundle whose key names the change. An empty list falls back
	 * to a full bind. Each key casts the holder to the type of its row, so a key sent for another
	 * row type throws.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
		// An empty payload list goes through the base class to the two-argument onBindViewHolder,
		// which binds the whole row.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads)
		} else {
			payloads.forEach {
				val bundle = it as Bundle
				// Each payload in the list is handled in turn, but within one bundle only the
				// first matching key in this order runs. A bundle holding both CHANGE_SELECTED and
				// CHANGE_TRAVELERS therefore only rebinds the selection.
				when {
					bundle.containsKey("CHANGE_SELECTED") -> {
						// Passes whether the row lies between the first and last visible
						// positions, as isPositionVisible works it out.
						val visible = isPositionVisible(position)
						(holder as FareGroupViewHolder).bindSelectable((items[position] as ProductGroupItem).group, visible)
					}
					bundle.containsKey("CHANGE_NOT_SELECTED_PRICE") -> {
						(holder as FareGroupViewHolder).showPrice((items[position] as ProductGroupItem).group)
					}
					bundle.containsKey("CHANGE_SELECTED_OPTIONS") -> {
						val visible = isPositionVisible(position)
						(holder as FareGroupViewHolder).bindOptionsGroup((items[position] as ProductGroupItem).group, visible)
					}
					bundle.containsKey("CHANGE_TRAVELERS") -> {
						(holder as CoTravellerViewHolder).bind(items[position] as TravelerItem)
					}
					bundle.containsKey("CHANGE_TRAVEL_DATE") -> {
						(holder as DateViewHolder).bind(items[position] as TravelDateItem)
					}
					bundle.containsKey("CHANGE_MORE_TICKETS") -> {
						(holder as MoreButtonViewHolder).bindItem(items[position] as MoreItem)
					}
				}
			}
		}
	}

	/**
	 * The diff is computed against the old items before they are replaced. The list must hold the
	 * new data before the updates are laid out, and since this code runs synchronously on the
	 * caller thread, that holds.
	 */
	fun updateItems(data: List<ListItem>) {
		// TravelItemDiffCallback compares the current rows with data, and the result dispatches
		// insert, remove, move and change notifications to this adapter.
		val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(TravelItemDiffCallback(items, data))
		diffResult.dispatchUpdatesTo(this)
		items.clear()
		items.addAll(data)
	}

	/**
	 * Keeping the RecyclerView lets payload binds ask its layout manager for visible positions.
	 */
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = null
	}

	/**
	 * Without an attached LinearLayoutManager, every position counts as not visible.
	 */
	private fun isPositionVisible(position: Int): Boolean {
		// With first visible 2 and last visible 6, position 4 counts as visible and 7 does not.
		// Any layout manager other than LinearLayoutManager gives false.
		val layoutManager = recyclerView?.layoutManager ?: return false
		if (layoutManager is LinearLayoutManager) {
			return layoutManager.findFirstVisibleItemPosition() <= position && position <= layoutManager.findLastVisibleItemPosition()
		}
		return false
	}

}
