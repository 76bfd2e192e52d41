/*
 * Maps each query parameter name to its first value, using an empty string when the value is
 * absent.
 */
@file:JvmName("UriQueryParams")

package app.extensions

import android.net.Uri

fun Uri.queryParamsMap(): Map<String, String> {
    return queryParameterNames.associateWith { getQueryParameter(it).orEmpty() }
}
