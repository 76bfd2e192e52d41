package area

import app.api.TrackingParametersApi
import arrow.core.getOrElse
import app.auth.compareInstants
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import geo.Area
import logging2.LogSink
import logging2.logDebug
import logging2.logError
import community.CommunityExtentPort

public class AreaRepositoryImpl(
  private val trackingParametersAdapter: TrackingParametersApi,
  private val communityExtentPort: CommunityExtentPort,
  private val logService: LogSink,
) : AreaRepository {
  private var cachedArea: Area? = null
  private var cachedCommunityId: CommunityId? = null

  private fun getCachedArea(communityId: CommunityId): Area? {
    logService.logDebug(LOG_TAG, "getCachedArea")
    // Reading from storage also refills the in-memory copy, so later calls skip the remote check.
    val featureCollection = communityExtentPort.loadFeatures(communityId)
      ?: return null // no feature collection means no Area
    val area = Area.fromFeatures(featureCollection)
    cachedArea = area
    cachedCommunityId = communityId
    return area
  }

  private fun cacheArea(
    communityId: CommunityId,
    featureCollection: FeatureCollection,
  ): Area? {
    logService.logDebug(LOG_TAG, "cacheArea")
    // The extent is stored before it is parsed, so a later offline call can rebuild the same Area.
    communityExtentPort.saveFeatures(communityId, featureCollection)
    val area = Area.fromFeatures(featureCollection)
    cachedArea = area
    cachedCommunityId = communityId
    return area
  }

  private suspend fun getRemoteArea(communityId: CommunityId): Area? {
    logService.logDebug(LOG_TAG, "getRemoteArea")
    val cacheTime: Instant? = communityExtentPort.getLastUpdated(communityId)
    if (cacheTime != null) {
      val serverTime = trackingParametersAdapter.getServerTime(communityId).getOrElse {
        Instant.ofEpochMilli(0)
      }
      // A cached copy at least as new as the server time is reused without downloading. When the
      // server time cannot be fetched it falls back to epoch zero, so any cached copy counts as
      // current.
      if (cacheTime.compareInstants(serverTime) >= 0) {
        return cachedArea?.takeIf { cachedCommunityId == communityId } ?: getCachedArea(communityId)
        // we have latest data (cache time >= server time), so return it
      }
    }
    return trackingParametersAdapter.getFeatureCollection(communityId).fold(
      ifRight = { featureCollection ->
        cacheArea(communityId, featureCollection)
      },
      ifLeft = {
        logService.logError(LOG_TAG, "error getting extent from http adapter")
        // If the download fails, the last stored extent is used, or null when nothing was stored.
        getCachedArea(communityId)
      }
    )
  }

  @Suppress("ReturnCount")
  override suspend fun getArea(communityId: CommunityId): Area? {
    // 1. we already have it in memory
    val cached = cachedArea?.takeIf { cachedCommunityId == communityId }
    // Once an Area is held in memory it is returned for the same communityId, without any further
    // remote check.
    if (cached == null) {
      // 2. we do not have it in memory get from remote
      return getRemoteArea(communityId)
    }
    return cached
  }

  companion object {
    private val LOG_TAG = AreaRepositoryImpl::class.java.simpleName
  }

  override suspend fun hasArea(communityId: CommunityId): Boolean {
    return when {
      // A held Area answers true for its own community; otherwise the tracking parameters decide, and
      // the local cache is checked only when they fail.
      cachedArea != null && cachedCommunityId == communityId -> true // we already have cached the area
      else -> {
        // when we get tracking parameters we can infer if it has an area or not
        trackingParametersAdapter.getTrackingParameters(communityId).fold(
          ifRight = { params ->
            params.hasExtent
          },
          ifLeft = {
            // error getting tracking parameters you check if we have anything in the cache as a last resort
            getCachedArea(communityId) != null
          }
        )
      }
    }
  }
}
