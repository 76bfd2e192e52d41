/*
 * Pairs a range-checked Longitude and Latitude.
 */
package geo

data class GeoPoint(val longitude : Longitude, val latitude: Latitude)
