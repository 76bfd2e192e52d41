/*
 * Keeps the adapter's list of ModuleItems in step with submitted lists. Page ids combine the
 * stable key's hash with moduleItemId, and containsItem uses the same formula so that kept
 * fragments match their pages. For a changed item, the diff payload is the new moduleItemId, which
 * onBindViewHolder hands to the page fragment that is already showing.
 */
package app.modules

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

/**
 * The [FragmentStateAdapter] which shows the given [ModuleItem]s as pages.
 *
 * Updates that carry a payload are passed to the already created [DynamicModuleFragment]
 * instead of binding the page again.
 */
class ModuleAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val items: MutableList<ModuleItem<*>> = mutableListOf()

    override fun createFragment(position: Int): DynamicModuleFragment<*> = items[position].createFragment()

    override fun getItemCount(): Int = items.size

    /**
     * Example: a stable key of 5L hashes to 5, so with moduleItemId 3 the page id is 8.
     */
    override fun getItemId(position: Int): Long = items[position].let { it.getStableKey().hashCode() + it.moduleItemId }

    override fun containsItem(itemId: Long): Boolean {
        return items.any {
            it.getStableKey().hashCode() + it.moduleItemId == itemId
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // The "f" prefix plus item id matches the tag FragmentStateAdapter gives its page
            // fragments, which is how the live fragment is found.
            val fragmentTag = "f${holder.itemId}"
            when (val fragment = fragment.childFragmentManager.findFragmentByTag(fragmentTag)) {
                is DynamicModuleFragment<*> -> {
                    val moduleItemId = payloads.first() as Long
                    fragment.onItemUpdated(moduleItemId)
                }
                else -> {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun submitItems(newItems: List<ModuleItem<*>>) {
        // With detectMoves set to false, reordered items are reported as removals and insertions
        // rather than moves.
        val diffUtilResult = DiffUtil.calculateDiff(Callback(oldList = items, newList = newItems), false)
        diffUtilResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    private class Callback(
        private val oldList: List<ModuleItem<*>>,
        private val newList: List<ModuleItem<*>>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition] == newList[newItemPosition]

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.getStableKey() == newItem.getStableKey() &&
                oldItem.moduleItemId == newItem.moduleItemId
        }

        /**
         * Called only for pairs where areItemsTheSame holds but the contents differ, so the id
         * matches the old one. A non-null payload routes the update to onItemUpdated.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return newList[newItemPosition].moduleItemId
        }
    }
}
