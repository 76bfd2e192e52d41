/*
 * Keeps the device identifier in the given SharedPreferences under one fixed key. getId returns
 * null until setId has stored a value, and setId writes through the edit extension's default
 * apply.
 */
package app.auth

import android.content.SharedPreferences
import androidx.core.content.edit

class DeviceIdStoreImpl(
        private val sharedPreferences: SharedPreferences
) : DeviceIdStore {
  override fun setId(id: String) {
    sharedPreferences.edit { putString(DEVICE_ID, id) }
  }

  override fun getId(): String? =
          sharedPreferences.getString(DEVICE_ID, null)

  private companion object {
    private const val DEVICE_ID = "zalririx-sdk-deviceId"
  }
}
