/*
 * Expands short links by requesting them with redirect-following turned off and chasing each
 * Location header by hand. resolve runs this blocking work on the IO dispatcher, and callers use
 * isShortLinkHost first to decide whether to call it.
 */
package deeplink

import android.content.Context
import android.net.Uri
import app.network.ApiClientBuilder
import app.preferences.AppConfigStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Resolves links that have a short link host by following their redirects.
 */
class ShortLinkResolver(context: Context) {
  /**
   * Redirects are disabled so that each hop's Location header can be read and checked before it is
   * followed.
   */
  private val client = ApiClientBuilder(context).build().newBuilder().followRedirects(false).build()

  private val host: String

  private val shortLinkHost: String

  init {
    val settings = AppConfigStore.get(context)
    val scheme = settings.getDeeplinkScheme(context)
    host = settings.getDeeplinkHost(context)
    shortLinkHost = "$scheme$host"
  }

  private fun resolveRedirect(url: String): String? {
    val request = Request.Builder().url(url).build()
    val response = client.newCall(request).execute()
    val target = response.header("Location")
    // Following stops once the target starts with the deeplink scheme-plus-host prefix or the
    // app's web host, and a missing header returns null.
    return if (target != null && !target.startsWith(shortLinkHost) && !target.startsWith("https://app.railapp.example")) {
      resolveRedirect(target)
    } else {
      target
    }
  }

  fun isShortLinkHost(host: String?) = !host.isNullOrEmpty() && (host == this.host || host == "a.railapp.example")

  suspend fun resolve(uri: Uri): Uri = withContext(Dispatchers.IO) { Uri.parse(resolveRedirect(uri.toString())) }

  companion object
}
