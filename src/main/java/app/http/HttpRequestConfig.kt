/*
 * Holds the headers and authorization style for HTTP requests; the style defaults to a plain one.
 */
package app.http

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle

class HttpRequestConfig {
    val headers = mutableMapOf<String, String>()

    var authorizationStyle: AuthorizationStyle = PlainAuthorizationStyle()

    fun setHeaders(headers: Map<String, String>) {
        // Clearing and refilling under the map's lock replaces the whole header set as one step.
        synchronized(this.headers) {
            this.headers.clear()
            this.headers.putAll(headers)
        }
    }

}
