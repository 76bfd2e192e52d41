/*
 * Each getter returns null when the key is absent; otherwise it delegates to the strict org.json
 * getter, which still throws JSONException when the value has the wrong type.
 */
package app.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getBooleanOrNull(name: String): Boolean? =
    if (has(name)) {
        getBoolean(name)
    } else {
        null
    }

fun JSONObject.getJsonArrayOrNull(name: String): JSONArray? =
    if (has(name)) {
        getJSONArray(name)
    } else {
        null
    }

fun JSONObject.getJsonObjectOrNull(name: String): JSONObject? =
    if (has(name)) {
        getJSONObject(name)
    } else {
        null
    }

fun JSONObject.getStringOrNull(name: String): String? =
    if (has(name)) {
        getString(name)
    } else {
        null
    }
