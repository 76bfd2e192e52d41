/*
 * Search-list row for a station, identified and kinded by its name.
 */
package app.search.item

class StationItem(standortName: String) : NamedItem(standortName)
