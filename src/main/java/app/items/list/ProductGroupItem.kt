/*
 * Wraps a ProductGroup as a list row whose id is its groupId's hash, so rows with equal groupIds
 * share an id.
 */
package app.items.list

import product.selection.ProductGroup

internal class ProductGroupItem(val group: ProductGroup) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.PRODUCT_GROUP
  override val id: Long = group.groupId.hashCode().toLong()
}
