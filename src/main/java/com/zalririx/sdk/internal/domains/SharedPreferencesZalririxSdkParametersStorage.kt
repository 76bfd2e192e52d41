/*
 * Persists SDK parameters as separate SharedPreferences entries. Plain values are stored as
 * strings and a boolean, while the header map and authorization style are stored as Gson JSON.
 * Load reads the entries back and fills defaults for any that are absent. If anything in load
 * throws, it wipes the whole preferences file before rethrowing.
 */
package com.zalririx.sdk.internal.domains

import android.content.SharedPreferences
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.auth.GsonProvider

class SharedPreferencesZalririxSdkParametersStorage(private val preferences: SharedPreferences) : ZalririxSdkParametersStorage {

  companion object {
    const val ZALRIRIX_APP_NAME = "ZALRIRIX_SDK_APP_NAME"
    const val ZALRIRIX_APP_DOMAIN = "ZALRIRIX_SDK_APP_DOMAIN"
    const val ZALRIRIX_SDK_API_URL = "ZALRIRIX_SDK_API_URL"
    const val ZALRIRIX_SDK_CUSTOM_HEADERS = "ZALRIRIX_SDK_CUSTOM_HEADERS"
    const val ZALRIRIX_SDK_AUTHENTICATION_STYLE = "ZALRIRIX_SDK_AUTHENTICATION_STYLE"
    const val ZALRIRIX_SDK_QUICKSTART_STATION_LOOKUP = "ZALRIRIX_SDK_QUICKSTART_STATION_LOOKUP"
  }

  override fun load(): ZalririxSdkParameters {
    return try {
      validatePreferences()
      val gson = GsonProvider.createGson()
      // Gson returns null for a null JSON string. Missing header or authorization-style entries
      // therefore fall back to an empty map and PlainAuthorizationStyle. Quick-start lookup
      // defaults to true, the same defaults ZalririxSdkParameters declares.
      ZalririxSdkParameters(
        appDomain = AppDomain.of(preferences.getString(ZALRIRIX_APP_DOMAIN, "") ?: ""),
        appName = AppName.of(preferences.getString(ZALRIRIX_APP_NAME, "") ?: ""),
        zalririxServerUrl = readApiUrl(),
        customHeaders = run {
          // The JSON is unwrapped from CustomHeaders, so only the inner map reaches the
          // parameters.
          gson.fromJson<CustomHeaders>(
            preferences.getString(ZALRIRIX_SDK_CUSTOM_HEADERS, null),
            object : TypeToken<CustomHeaders>() {}.type
          )
            ?: CustomHeaders()
        }.customHeaders,
        authorizationStyle = gson.fromJson<AuthorizationStyle>(
          preferences.getString(ZALRIRIX_SDK_AUTHENTICATION_STYLE, null),
          object : TypeToken<AuthorizationStyle>() {}.type
        ) ?: PlainAuthorizationStyle(),
        quickStartStationLookup = preferences.getBoolean(ZALRIRIX_SDK_QUICKSTART_STATION_LOOKUP, true)
      )
    } catch (e: Exception) {
      // commit clears every key in this preferences file synchronously, including keys this class
      // never wrote. A later load then sees no stored entries and takes the default API URL and
      // the other defaults.
      preferences.edit().clear().commit()
      throw e
    }
  }

  override fun save(parameters: ZalririxSdkParameters) {
    validatePreferences()

    val editor = preferences.edit()
    editor.putString(ZALRIRIX_APP_NAME, parameters.appName.value)
    editor.putString(ZALRIRIX_APP_DOMAIN, parameters.appDomain.value)
    editor.putString(ZALRIRIX_SDK_API_URL, parameters.zalririxServerUrl)

    val gson = Gson()

    when (val authorizationStyle = parameters.authorizationStyle) {
      // Rotating styles store the headers of their initial token instead of the configured ones
      is RotatingAuthorizationStyle -> {
        editor.putString(
          ZALRIRIX_SDK_CUSTOM_HEADERS,
          gson.toJson(CustomHeaders(authorizationStyle.initialTokenAndHeaders.headers))
        )
      }
      else -> {
        editor.putString(
          ZALRIRIX_SDK_CUSTOM_HEADERS,
          gson.toJson(CustomHeaders(parameters.customHeaders))
        )
      }
    }

    // The full authorization style is stored whatever branch wrote the headers, so load can
    // restore it independently.
    editor.putString(
      ZALRIRIX_SDK_AUTHENTICATION_STYLE,
      gson.toJson(parameters.authorizationStyle)
    )

    editor.putBoolean(ZALRIRIX_SDK_QUICKSTART_STATION_LOOKUP, parameters.quickStartStationLookup)

    // apply updates the in-memory preferences at once and writes to disk in the background, so an
    // immediate load already sees these values.
    editor.apply()
  }

  private fun validatePreferences() {

  }

  private fun readApiUrl(): String {
    // Falls back to the production URL only when no URL was ever saved or preferences were
    // cleared.
    return preferences.getString(ZALRIRIX_SDK_API_URL, null) ?: ZalririxSdkParameters.DEFAULT_PROD_API_URL
  }

}
