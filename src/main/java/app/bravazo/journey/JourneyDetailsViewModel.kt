/*
 * Loads one journey's details and price for a detail screen and publishes each outcome as a
 * PriceResult through a read-only StateFlow. Construction starts two background jobs: one fetches
 * the session user's details and the other summarizes the logged-in travelers' passes. Every later
 * path joins both jobs before building a PriceResult.Journey from their results. A screen calls
 * initWithJourneyId to show a stored journey, or initWithTracker to follow the current tracker,
 * which asks first for details only and then for details with price.
 */
package app.bravazo.journey

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.tables.TravelersDbTable
import app.weldario.JourneyPassSummarizer
import app.weldario.UserDetailsProcess
import app.journey.JourneyState
import app.journey.extensions.isCoveredByZones
import app.journey.extensions.priceAmount
import app.journey.extensions.toUserFacing
import app.tabs.BaseViewModelFactory
import app.user.callbacks.WatchJourneyV3ContinuationListener.WatchedJourney
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.HistoricalDataProvider.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class JourneyDetailsViewModel(
    context: Context,
    private val bravaZoManager: BravaZoManager,
    private val travelersDbTable: TravelersDbTable,
) : ViewModel() {

  private var trackerId: String? = null
  private var journeyId: String? = null

  private var userDetails: UserDetails? = null
  private var passSummary: JourneyPassSummarizer? = null

  /**
   * Starts as Idle. Each outcome below replaces the whole value, so the last write wins.
   */
  private val mutableState: MutableStateFlow<PriceResult> = MutableStateFlow(PriceResult.Idle)
  val state: StateFlow<PriceResult> = mutableState.asStateFlow()

  /**
   * Kept so later paths can join them before reading userDetails or passSummary, which stay null
   * until these jobs finish.
   */
  private var loadUserJob: Job? = null
  private var loadTravelerJob: Job? = null

  init {
    loadUserJob =
        viewModelScope.launch(Dispatchers.IO) {
          // A missing session user makes requireNotNull throw, and the catch handles that the same
          // way as a fetch failure.
          try {
            userDetails =
                UserDetailsProcess(requireNotNull(bravaZoManager.sessionStateFlow.value.user))
                    .fetchUserDetails()
          } catch (ex: Exception) {
            // userDetails stays null here, so a later requireNotNull on it also throws.
            mutableState.value = PriceResult.Error(ex.toUserFacing())
          }
        }
    loadTravelerJob =
        viewModelScope.launch(Dispatchers.IO) {
          try {
            passSummary = JourneyPassSummarizer(context, travelersDbTable.queryLoggedIn())
          } catch (ex: Exception) {
            mutableState.value = PriceResult.Error(ex.toUserFacing())
          }
        }
  }

  /**
   * Handles the price-level watch result. Only a present journey with JOURNEY_DATA_PROVIDED yields
   * data: Cleared when its zones cover it, otherwise a Journey marked CALCULATED. Any other case,
   * including JOURNEY_DATA_PROVIDED with a null journey, becomes Empty for JOURNEY_WILL_NOT_EXIST
   * or an Error named after the status. Its requireNotNull throws land in the caller's catch.
   */
  private fun handleJourneyResult(watchedJourney: WatchedJourney) {
    val journey = watchedJourney.journey
    val error = watchedJourney.status
    if (journey != null && error == Status.JOURNEY_DATA_PROVIDED) {
      if (journey.isCoveredByZones()) {
        mutableState.value = PriceResult.Cleared
      } else {
        val passes = requireNotNull(passSummary?.summarize(journey.passes))
        mutableState.value =
            PriceResult.Journey(
                userDetails = requireNotNull(userDetails),
                travelCards = passes,
                journey = journey,
                priceState = PriceState.CALCULATED,
            )
      }
    } else {
      mutableState.value =
          when (error) {
            Status.JOURNEY_WILL_NOT_EXIST -> PriceResult.Empty
            else ->
                PriceResult.Error(UserFacingException.FACTORY.fromThrowable(ZalririxException(error.name)))
          }
    }
  }

  /**
   * Handles the details-only watch result. A null journey ends here with Empty or an Error.
   * Otherwise the status picks the outcome: TIMEOUT shows the journey with price PENDING,
   * JOURNEY_DATA_PROVIDED shows it CALCULATING and then waits for the priced result, and anything
   * else is an Error.
   */
  private suspend fun handleWatchedJourneyWithDetailsOnly(
      trackerId: String,
      watchedJourney: WatchedJourney,
  ) {
    val journey = watchedJourney.journey
    val status = watchedJourney.status
    if (journey == null) {
      mutableState.value =
          when (status) {
            Status.JOURNEY_WILL_NOT_EXIST -> PriceResult.Empty
            else ->
                PriceResult.Error(UserFacingException.FACTORY.fromThrowable(ZalririxException(status.name)))
          }
      return
    }
    try {
      loadUserJob?.join()
      loadTravelerJob?.join()
      // Throws if the traveler load failed. The catch below turns that into an Error, so this path
      // needs no check of the current state.
      val passes = requireNotNull(passSummary?.summarize(journey.passes))
      when (status) {
        Status.TIMEOUT ->
            mutableState.value =
                PriceResult.Journey(
                    userDetails = requireNotNull(userDetails),
                    travelCards = passes,
                    journey = journey,
                    priceState = PriceState.PENDING,
                )
        Status.JOURNEY_DATA_PROVIDED -> {
          // First, yield details only
          mutableState.value =
              PriceResult.Journey(
                  userDetails = requireNotNull(userDetails),
                  travelCards = passes,
                  journey = journey,
                  priceState = PriceState.CALCULATING,
              )
          // Second, call JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE
          handleJourneyResult(
              bravaZoManager.watchJourney(
                  trackerId,
                  HistoricalDataProvider.JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE,
              )
          )
        }
        else ->
            mutableState.value =
                PriceResult.Error(UserFacingException.FACTORY.fromThrowable(ZalririxException(status.name)))
      }
    } catch (ex: Exception) {
      mutableState.value = PriceResult.Error(ex.toUserFacing())
    }
  }

  /**
   * Shows a stored journey without recalculating its price. The price is CALCULATED if the journey
   * already carries an amount and NOT_AVAILABLE otherwise.
   */
  fun initWithJourneyId(journeyId: String) {
    this.journeyId = journeyId
    viewModelScope.launch {
      try {
        bravaZoManager
            .getJourneyById(journeyId)
            ?.also { journey ->

              loadUserJob?.join()
              loadTravelerJob?.join()

              // A failed load job has already published its own Error. Returning here keeps that
              // message instead of replacing it with a requireNotNull failure.
              if (state.value is PriceResult.Error) {
                return@launch
              }

              val priceState = if (journey.priceAmount() != null)
                  PriceState.CALCULATED
              else
                PriceState.NOT_AVAILABLE
              val passes = requireNotNull(passSummary?.summarize(journey.passes))
              mutableState.value =
                  PriceResult.Journey(
                      userDetails = requireNotNull(userDetails),
                      travelCards = passes,
                      journey = journey,
                      priceState = priceState,
                  )
            }
            ?: run {
              // getJourneyById found no journey for this id.
              mutableState.value =
                  PriceResult.Error(UserFacingException.FACTORY.fromThrowable(NoResultException()))
            }
      } catch (ex: Exception) {
        mutableState.value = PriceResult.Error(ex.toUserFacing())
      }
    }
  }

  /**
   * Without a tracker id, publishes an unexpected error and launches nothing.
   */
  fun initWithTracker() {
    val trackerId = bravaZoManager.trackerIdState.value?.also { trackerId ->
      this.trackerId = trackerId
    }
      ?: run {
        mutableState.value =
            PriceResult.Error(UserFacingException.FACTORY.createUnexpectedError())
        return
      }

    // Set before launching, so observers see Loading at once while the coroutine still waits on
    // journeyState.
    mutableState.value = PriceResult.Loading
    viewModelScope.launch {
      // Wait until the journey reaches one of these states before continuing
      bravaZoManager.journeyState.first {
        when (it) {
          is JourneyState.ClosedState,
          is JourneyState.ReadyState,
          is JourneyState.NotReadyState,
          is JourneyState.WarningsChangedState -> true
          else -> false
        }
      }
      val watchedJourney =
          bravaZoManager.watchJourney(trackerId, HistoricalDataProvider.JourneyDetailLevel.JOURNEY_DETAILS)
      handleWatchedJourneyWithDetailsOnly(trackerId, watchedJourney)
    }
  }

  class ViewModelFactory(
      private val context: Context,
      private val bravaZoManager: BravaZoManager,
      private val travelersDbTable: TravelersDbTable,
  ) : BaseViewModelFactory<JourneyDetailsViewModel>() {
    override fun createViewModel(): JourneyDetailsViewModel =
        JourneyDetailsViewModel(context, bravaZoManager, travelersDbTable)
  }
}
