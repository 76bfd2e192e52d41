/*
 * Appends each string of a list to a JsonArray, returning it for chaining.
 */
package app.auth

import com.google.gson.JsonArray

fun JsonArray.addStrings(list: List<String>): JsonArray {
  list.forEach(this::add)
  return this
}
