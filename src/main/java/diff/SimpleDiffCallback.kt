/*
 * DiffUtil callback over two list snapshots; idOf picks the identity key, compared with equals, so
 * two null ids count as the same item, and contents compare by the items' own equals.
 */
package diff

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of two lists: items are the same when their ids match, contents when they are equal.
 */
class SimpleDiffCallback<T>(
    private val items: List<T>,
    private val newItems: List<T>,
    private val idOf: (T) -> Any?,
) : DiffUtil.Callback() {

    override fun getOldListSize() = items.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        idOf(items[oldItemPosition]) == idOf(newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        items[oldItemPosition] == newItems[newItemPosition]
}
