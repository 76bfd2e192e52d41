/*
 * Refreshes app data when the lifecycle owner this observer is registered with is paused, resumed,
 * started or stopped. onPause stores a stop timestamp in AppPreferences, and onResume turns it
 * into seconds spent away to decide which syncs to launch. Each sync is launched without waiting
 * on ApplicationScope using Dispatchers.Default. Most of them write a completion time that the
 * "recent" checks read on a later resume. onStart and onStop refresh and clear the optional
 * fragmentProvider, and fragments are only notified if activity has been set from outside.
 */
package ch.sbb.mobile.android.vnext

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.commuting2.AuthManager
import app.commuting2.CommutingRoutesManager
import app.commuting2.TripManager
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import app.db.tables.TravelersDbTable
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.feature.control.FragmentProvider
import ch.sbb.mobile.android.vnext.common.model.SyncStatus
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import app.preferences.AppPreferences
import app.preferences.FeaturePrefs
import app.preferences.MapboxStylePrefs
import app.preferences.PushPreferences
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import features.registry.FeatureRegistry
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

/*
 * This lifecycle observer updates features when the app is moved to the background / foreground.
 */
class SbbLifecycleObserver internal constructor(val context: Context) : DefaultLifecycleObserver {
  private val infoRepository: MobservRepository
  private val dataStore: FeaturePrefs
  private val settingsStore: MapboxStylePrefs
  private val tripStatusStore: PushPreferences
  private val cacheManager: AtiTrackingHelper
  private val prefs: AppPreferences
  private val syncState: UserAccountStore
  private val ticketRepository: TripManager
  private val abosRepository: AuthManager
  private val travelerRepository: TravelersDbTable
  private val offersRepository: CommutingRoutesManager
  private val locationTracker: FragmentProvider?
  var activity: SbbBaseActivity? = null

  init {
    infoRepository = MobservRepository.getInstance(context)
    dataStore = FeaturePrefs.getInstance(context)
    settingsStore = MapboxStylePrefs.getPrefs(context)
    tripStatusStore = PushPreferences.getInstance(context)
    cacheManager = AtiTrackingHelper.getInstance(context)
    prefs = AppPreferences.getPrefs(context)
    syncState = UserAccountStore.getInstance(context)
    ticketRepository = TripManager.getInstance(context)
    abosRepository = AuthManager.getInstance(context)
    travelerRepository = TravelersDbTable(context)
    offersRepository = CommutingRoutesManager.getInstance(context)
    // The cast throws ClassCastException unless the given context is a FeatureAwareApplication.
    // fragmentProvider may be null, so every use goes through a safe call.
    locationTracker = (context as FeatureAwareApplication).fragmentProvider
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
    val now = System.currentTimeMillis()
    // Integer division truncates to whole seconds: a stop at 1,000,000 ms and a resume at
    // 1,075,500 ms gives 75 seconds.
    val timeInSecondsSinceLastStop = (now - prefs.getLastAppStopTimestamp()) / 1000

    // With the 75 seconds from the example, feature info is fetched, but the 600-second trip
    // threshold below is not reached.
    if (timeInSecondsSinceLastStop > 60) {
      // fetch features if app was in background for more than 60 seconds
      fetchAndSaveFeatureInfoList()
    }

    val syncStatus = tripStatusStore.getSyncStatus().lastSyncState
    // Both trip-sync paths use this flag. The sync is forced whenever the last state is neither of
    // these two, and sync receives true only when the last state is one of them.
    val needsFullSync = syncStatus != SyncStatus.Successful &&
        syncStatus != SyncStatus.ErrorLoadingConnectionForTrip
    val hasDirtyNotificationSettings = tripStatusStore.isNotificationSettingsSyncDirty()

    if (timeInSecondsSinceLastStop > 600 || needsFullSync || hasDirtyNotificationSettings) {
      // sync trips if app was in background for more than 10 minutes or a sync is pending
      ApplicationScope.scope.launch(Dispatchers.Default) {
        ticketRepository.sync(!needsFullSync)
      }
    }
    if (!prefs.isCommutingRoutesSyncRecent) {
      ApplicationScope.scope.launch(Dispatchers.Default) {
        // The timestamp is written only when sync returns true, so a failed sync is tried again on
        // the next resume.
        if (offersRepository.sync()) {
          prefs.setCommutingRoutesSyncDateTime(LocalDateTime.now())
        }
      }
    }
    // The traveler recency check is only consulted when an id is stored. syncCalsaRaAbos writes no
    // timestamp from this class.
    if (syncState.hasCalsaRaId()) {
      if (!syncState.isTravelersSyncRecent) {
        syncCalsaRaAbos()
      }
    }
    if (!prefs.isGhettoBoxSyncRecent) {
      fetchAndSaveGhettoboxes()
    }
    if (!prefs.isFareNetworkSyncRecent) {
      syncFareNetworks()
    }
    // let the activity notify its fragments about the resume
    activity?.notifyFragments(timeInSecondsSinceLastStop)
  }

  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)
    // store timestamp of app stops
    prefs.setLastAppStopTimestamp(System.currentTimeMillis())
  }

  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
    cacheManager.updateLanguage(context)
    // Both the feature flag and the user's own setting must be on, while onStop clears the cache
    // regardless of either.
    if (prefs.isCockpitFeatureEnabled && prefs.isCockpitUserEnabled()) {
      locationTracker?.refreshContext(context)
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
    locationTracker?.clearCache(context)
  }

  private fun fetchAndSaveGhettoboxes() {
    ApplicationScope.scope.launch(Dispatchers.Default) {
      try {
        abosRepository.syncGhettoBoxes()
        // The sync time is saved only if syncGhettoBoxes returns without throwing. On an exception
        // the error is only logged and the next resume tries again.
        prefs.setGhettoBoxSyncDateTime(LocalDateTime.now())
      } catch (e: Exception) {
        Log.e(TAG, e.message, e)
      }
    }
  }

  private fun syncFareNetworks() {
    ApplicationScope.scope.launch(Dispatchers.Default) {
      try {
        val travelers = travelerRepository.queryAll(false)
        val fareNetworkTravelerExists = travelers.any { obj: TravelerModel -> obj.hasFareNetworkTravelCards() }

        // If no traveler holds fare-network cards, nothing is fetched and no time is saved, so
        // this check runs again on every resume.
        if (fareNetworkTravelerExists) {
          val info = infoRepository.getCommerceFareNetworks()
          travelerRepository.updateFareNetworkCards(travelers, info)
          prefs.setFareNetworkSyncDateTime(LocalDateTime.now())
        }
      } catch (e: Exception) {
        Log.e(TAG, e.message, e)
        // Unlike the other syncs, failures here are also reported to Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(e)
      }
    }
  }

  private fun syncCalsaRaAbos() {
    // No try/catch here, so errors from syncCalsaRaAbos are not logged by this class.
    ApplicationScope.scope.launch(Dispatchers.Default) {
      abosRepository.syncCalsaRaAbos(true)
    }
  }

  /**
   * Public, so it can be called outside onResume. It runs asynchronously and returns before the
   * fetch finishes.
   */
  fun fetchAndSaveFeatureInfoList() {
    ApplicationScope.scope.launch(Dispatchers.Default) {
      try {
        try {
          val r = infoRepository.getFeatures()
          FeatureRegistry.applyFeatureInfoList(r.features, dataStore, settingsStore)
        } catch (e: Exception) {
          Log.e(TAG, e.message, e)
        }
      } finally {
        // The finally block makes notifyFeatureInfo run even when fetching or applying fails, so
        // listeners still get whatever dataStore already holds.
        FeatureRegistry.notifyFeatureInfo(context, dataStore)
      }
    }
  }

  companion object {
    private val TAG = SbbLifecycleObserver::class.java.simpleName
  }
}
