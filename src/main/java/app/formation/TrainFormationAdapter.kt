/*
 * RecyclerView adapter that shows a train formation as a row of closed wagons and locomotives.
 * updateItems diffs the new list against the held one by itemId, dispatches the changes and then
 * replaces the list. Each item's ItemType ordinal serves as its view type, and onCreateViewHolder
 * maps it back to pick the wagon or locomotive binding. Both holders share applySizing, which
 * applies the externally set itemHeight and paddingTop. They also share setItemPadding, which
 * gives the outer ends wider padding than the gaps between items.
 */
package app.formation

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dates.AccessibilityHelper
import app.ui.binding.ClosedWagonBinding
import app.ui.binding.LocomotiveBinding
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.uicomponents.R
import diff.SimpleDiffCallback

/**
 * Stable ids come from each item's itemId, which equals its position.
 */
internal class TrainFormationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Private and changed only in updateItems, so it always matches what the last diff dispatched.
     */
    private val items = ArrayList<TrainFormationItem>()

    /**
     * Read on each bind without any notify, so a change reaches only rows bound afterwards; set it
     * before items arrive.
     */
    var itemHeight = 0
    /**
     * Like itemHeight, it is applied only when a row is next bound.
     */
    var paddingTop = 0

    init {
        setHasStableIds(true)
    }

    /**
     * Wagons receive their item model, while locomotives need only their position to get edge
     * padding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is ClosedWagonViewHolder) {
            // The cast relies on view type matching item class, since both come from the same
            // item's type.
            holder.bind(item as ClosedWagonItem, position == 0, position == items.lastIndex)
        } else if (holder is LocomotiveViewHolder) {
            holder.bind(position == 0, position == items.lastIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The view type is the enum ordinal, so reordering ItemType entries only stays consistent
        // within one run.
        val type = TrainFormationItem.ItemType.values()[viewType]
        // The when is exhaustive over ItemType, so a new item type will not compile until it has a
        // holder here.
        return when (type) {
            TrainFormationItem.ItemType.CLOSED_WAGON -> ClosedWagonViewHolder(
                ClosedWagonBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            TrainFormationItem.ItemType.LOCOMOTIVE -> LocomotiveViewHolder(
                LocomotiveBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * The diff matches items by itemId and compares content by equals. Updates are dispatched
     * before items is replaced, so callbacks during dispatch still see the old list.
     */
    fun updateItems(newItems: List<TrainFormationItem>) {
        // detectMoves is false, so a reordered item is reported as a removal plus an insertion
        // rather than a move.
        val diffResult = DiffUtil.calculateDiff(
            SimpleDiffCallback(
                items = items,
                newItems = newItems,
                idOf = TrainFormationItem::itemId
            ),
            false
        )

        diffResult.dispatchUpdatesTo(this)

        // Copies the elements into the held list, so later additions or removals on the caller's
        // list do not affect the adapter.
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Must agree with the diff's idOf, since stable ids and the diff both identify items by
     * itemId.
     */
    override fun getItemId(position: Int): Long {
        return items[position].itemId
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    /**
     * Inner, so applySizing reads the adapter's current itemHeight and paddingTop at bind time.
     */
    private abstract inner class BaseViewHolder(
        root: View
    ) : RecyclerView.ViewHolder(root) {

        /**
         * Layout params and padding are changed only when they differ, which avoids needless
         * relayout on rebind.
         */
        fun applySizing() {
            // The measured height is 0 before the first layout, so a fresh row gets its params set
            // unless itemHeight is also 0.
            if (itemView.height != itemHeight) {
                itemView.updateLayoutParams { height = itemHeight }
            }

            if (itemView.paddingTop != paddingTop) {
                itemView.updatePadding(top = paddingTop)
            }
        }
    }

    private inner class ClosedWagonViewHolder(
        private val binding: ClosedWagonBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * Both colours are resolved once per holder and reused on every bind.
         */
        private val textColor = ContextCompat.getColor(binding.root.context, R.color.black_or_white)
        private val secondaryColor =
            ContextCompat.getColor(binding.root.context, R.color.metal_or_smoke)

        /**
         * Sizing, padding and every view below are set on each bind, because a recycled holder
         * keeps the values of the item it showed before.
         */
        fun bind(item: ClosedWagonItem, isFirst: Boolean, isLast: Boolean) {
            val model = item.model

            applySizing()
            AccessibilityHelper.disableAnimations(binding.root)
            setItemPadding(itemView, isFirst, isLast)

            binding.wagonNumber.text = model.wagonNumber
            // Hidden when wagonNumber is null or empty.
            binding.wagonNumber.isVisible =
                model.wagonNumber?.isNullOrEmpty() == false

            // Class "1" or "2" is shown and tinted; "-" is tinted with the secondary colour and
            // has no class text.
            when (model.wagonType) {
                "1", "2" -> {
                    binding.classView.text = model.wagonType
                    binding.wagon.imageTintList = ColorStateList.valueOf(textColor)
                }

                "-" -> {
                    binding.classView.text = ""
                    binding.wagon.imageTintList = ColorStateList.valueOf(secondaryColor)
                }

                else -> {
                    // Any other value lands here; a wagonType of "3", for example, shows no class
                    // text and gets the primary tint.
                    binding.classView.text = ""
                    binding.wagon.imageTintList = ColorStateList.valueOf(textColor)
                }
            }

            // An unknown occupancy and a known one without an icon both clear the image, so a
            // recycled row never keeps a stale icon.
            if (model.occupancy.isKnown()) {
                // Resource 0 clears the image when the occupancy has no icon.
                binding.occupancyView.setImageResource(model.occupancy.iconResource ?: 0)
            } else {
                binding.occupancyView.setImageResource(0)
            }

            binding.serviceAttributeContainer.serviceAttributes = model.serviceAttributes
        }
    }

    private inner class LocomotiveViewHolder(
        private val binding: LocomotiveBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * Locomotives get only sizing and edge padding and show no model data.
         */
        fun bind(isFirst: Boolean, isLast: Boolean) {
            applySizing()
            AccessibilityHelper.disableAnimations(binding.root)
            setItemPadding(itemView, isFirst, isLast)
        }
    }

    companion object {

        /**
         * The first and last items get the wider 16dp outer padding and all others 2dp; a single
         * item counts as first.
         */
        fun setItemPadding(root: View, isFirst: Boolean, isLast: Boolean) {
            // getDimension returns pixels as a float, which toInt below truncates.
            val paddingHorizontal = root.context.resources.getDimension(R.dimen.dp16)
            val paddingInset = 2.dpToPx(root.context).toInt()

            // With three items, position 0 gets wide left padding, position 2 gets wide right
            // padding and position 1 gets the inset on both sides. A lone item takes only the
            // isFirst branch, so its right side gets the inset.
            when {
                isFirst -> root.updatePadding(left = paddingHorizontal.toInt(), right = paddingInset)
                isLast -> root.updatePadding(left = paddingInset, right = paddingHorizontal.toInt())
                else -> root.updatePadding(left = paddingInset, right = paddingInset)
            }
        }
    }
}
