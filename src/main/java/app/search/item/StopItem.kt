/*
 * Search-list row for a stop, identified and kinded by its name.
 */
package app.search.item

class StopItem(standortName: String) : NamedItem(standortName)
