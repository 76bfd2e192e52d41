/*
 * Plain exception type that takes an optional message and adds no state of its own.
 */
package ch.ubique.geo.location.exceptions

class NoLocationException(message: String? = null) : Exception(message)
