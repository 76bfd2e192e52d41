package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import deeplink2.LiveLinkHandler
import deeplink2.TicketListLinkHandler
import deeplink2.TimetableLinkHandler
import deeplink2.TripLinkHandler
import deeplink2.TripOfferLinkHandler

/**
 * Object takes [Intent] and tries to build a [TabFragment] from it.
 */
object DeepLinkResolver {
  private val TAG = DeepLinkResolver::class.java.simpleName

  /**
   * Order matters: the first handler returning a non-null target wins.
   */
  private val handlers = listOf(
    TripLinkHandler,
    TimetableLinkHandler,
    TripOfferLinkHandler,
    TicketListLinkHandler,
    LiveLinkHandler
  )

  /**
   * Early return if it's not a valid deeplink.
   * Resolve the url if it's a short link.
   * Checks every deeplink handler until the valid one is found.
   */
  suspend fun checkForDeeplink(intent: Intent, context: Context): TabFragment? {
    val uri = intent.data ?: return null
    context.let { c ->
      val linkResolver = ShortLinkResolver(c)
      return if (linkResolver.isShortLinkHost(uri.host)) {
        val realUri = try {
          linkResolver.resolve(uri)
        } catch (ex: Exception) {
          Log.e(TAG, ex.message, ex)
          return findTarget(c, uri)
        }
        try {
          findTarget(c, realUri)
        } catch (ex: Exception) {
          Log.e(TAG, ex.message, ex)
          findTarget(c, uri)
        }
      } else {
        findTarget(c, uri)
      }
    }
  }

  fun findTarget(context: Context, uri: Uri): TabFragment? = handlers.firstNotNullOfOrNull { it.resolve(context, uri) }
}
