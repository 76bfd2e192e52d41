package app.network.cookies

import android.content.Context
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import okhttp3.Cookie

/**
 * Cookie store that keeps the backend's cookies in shared preferences, so they outlive the process.
 */
class PersistentCookieStore(context: Context) : CookieStore by CookieManager().cookieStore {

    private val prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE)
    private val memory: CookieStore = this

    init {
        prefs.all.forEach { (key, value) ->
            val uri = URI(key.substringBefore('|'))
            HttpCookie.parse(value as String).forEach { memory.add(uri, it) }
        }
    }

    fun save(uri: URI, cookie: HttpCookie) {
        add(uri, cookie)
        // A cookie the server expired (max-age 0), or one kept for this session only (max-age -1),
        // leaves the file too, so no later start loads it. The rest are kept as a Set-Cookie line
        // with their expiry, domain and path, which the start reads back.
        if (cookie.maxAge <= 0L) prefs.edit().remove("${uri}|${cookie.name}").apply()
        else prefs.edit().putString("${uri}|${cookie.name}", Cookie.Builder().name(cookie.name).value(cookie.value)
            .domain(cookie.domain).path(cookie.path).expiresAt(System.currentTimeMillis() + cookie.maxAge * 1000).build().toString()).apply()
    }

    fun clear() {
        removeAll()
        prefs.edit().clear().apply()
    }
}
