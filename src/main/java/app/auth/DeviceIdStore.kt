/*
 * Stores and reads a device identifier; getId may return null when none is stored.
 */
package app.auth

interface DeviceIdStore {

  fun setId(id: String)
  fun getId(): String?
}
