/*
 * Adapts OkHttp's cookie callbacks to a PersistentCookieStore. Response cookies become HttpCookie
 * objects stored under the response URL, and the cookies for a request URL are read back and
 * rebuilt as OkHttp cookies.
 */
package app.network.cookies

import java.net.HttpCookie
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * OkHttp cookie jar over a [PersistentCookieStore].
 */
class CookieJarWrapper(private val cookieManager: PersistentCookieStore) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cookie ->
            cookieManager.save(url.toUri(), HttpCookie(cookie.name, cookie.value).apply {
                domain = cookie.domain
                path = cookie.path
                // maxAge is in seconds. A persistent cookie expiring in 90,500 ms gets 90, an
                // already expired one gets 0 (which the store deletes), and a session cookie gets
                // -1.
                maxAge = if (cookie.persistent) ((cookie.expiresAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0) else -1
            })
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookieManager.get(url.toUri()).map { cookie ->
            Cookie.Builder().name(cookie.name).value(cookie.value).domain(url.host).path(cookie.path ?: "/").build()
        }
}
