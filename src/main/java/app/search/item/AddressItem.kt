/*
 * Search-list row for an address, identified and kinded by its name.
 */
package app.search.item

class AddressItem(standortName: String) : NamedItem(standortName)
