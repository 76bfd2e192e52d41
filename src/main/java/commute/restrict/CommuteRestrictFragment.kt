/*
 * Lets the user go through the trips of a commuting route for one direction and toggle each one.
 * Afterwards it moves on to the return direction, saves the route, or opens the notification step.
 * The route and direction come from the fragment arguments and go, together with singletons, into
 * the view model. The fragment then collects the view model's flows for the time window, the save
 * state, the trip list and whether any trip is still unblocked, and renders each one. Dialog
 * answers come back through fragment result listeners registered in onCreate, under keys built
 * from the class name. Every screen view and every select, deselect or finish click is tracked
 * separately for each direction.
 */
package commute.restrict

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.tabs.BaseBindingFragment
import app.binding.CommuteRouteBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictBackwardsDeselectClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictBackwardsFinishClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictBackwardsSelectClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictOutwardsDeselectClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictOutwardsFinishClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteRestrictOutwardsSelectClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictBackwardsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictOutwardsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimeRangePickerDialogScreenBackwards
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimeRangePickerDialogScreenOutwards
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.trips.commute.NoCommuteTripsFoundException
import app.commute.CommuteAdapter
import mimelor.CommuteCreateNotificationFragment
import mimelor.TimeRangePickerDialog
import app.commuting2.CommutingRoutesManager
import app.data.MobservRepository
import app.dates.DateFormats
import decoration.SpacingItemDecoration
import app.extensions.requireParcelable
import app.extensions.showDialog
import java.time.LocalTime
import app.journey.items.JourneyItem
import app.model.Direction
import androidx.fragment.app.FragmentManager
import mimelor.CommuteCreateFragment
import restrict.CommuteRestrictViewModel
import app.notification.NotificationHelper
import app.common.types.DatePattern
import app.preferences.PushPreferences
import state.ViewState2
import tracking.AtiTrackingHelper
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setLoading

class CommuteRestrictFragment : BaseBindingFragment<CommuteRouteBinding>(R.layout.fragment_commute_restrict) {

  private lateinit var adapter: CommuteAdapter

  /**
   * The factory reads both arguments the first time the view model is accessed. The fragment must
   * therefore be built with the two argument keys that newInstance sets, otherwise the cast to
   * Direction fails.
   */
  private val viewModel by viewModels<CommuteRestrictViewModel>(factoryProducer = {
    CommuteRestrictViewModel.Factory(
      requireArguments().requireParcelable("ARG_COMMUTING_ROUTE_DTO"),
      requireArguments().getSerializable("ARG_COMMUTING_ROUTE_DIRECTION") as Direction,
      CommutingRoutesManager.getInstance(requireContext()),
      MobservRepository.getInstance(requireContext()),
      PushPreferences.getInstance(requireContext()),
      NotificationHelper(requireContext()),
      this
    )
  })

  private val tracker by lazy { AtiTrackingHelper.getInstance(requireContext()) }

  override fun createBinding(view: View) = CommuteRouteBinding.bind(view)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registering in onCreate means the listener also exists after the fragment is recreated, so
    // an answer from the error dialog still arrives. A positive answer calls finishCommuteCreation
    // again with a newly built route, and any other answer is ignored.
    setFragmentResultListener(REQUEST_KEY_ERROR_DIALOG) { _, result ->
      if (result.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
        viewModel.finishCommuteCreation(viewModel.createRouteWithBlockedTrips())
      }
    }
    // The new range is applied only when both keys are present, so a result that has neither time
    // changes nothing. Both values are cast to LocalTime, so the dialog has to put that type in
    // the bundle.
    setFragmentResultListener(timeRangeRequestKey) { _, result ->
      if (result.containsKey("RESULT_KEY_START_TIME") && result.containsKey("RESULT_KEY_END_TIME")) {
        val startTime: LocalTime = result.getSerializable("RESULT_KEY_START_TIME") as LocalTime
        val endTime: LocalTime = result.getSerializable("RESULT_KEY_END_TIME") as LocalTime
        viewModel.setTimeRange(startTime, endTime)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so returning to this screen from a dialog or from a later
    // fragment records the screen view again.
    val screen = if (viewModel.direction == Direction.OUTWARDS) {
      CommuteRestrictOutwardsScreen
    } else {
      CommuteRestrictBackwardsScreen
    }
    tracker.trackScreen(screen)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    adapter = CommuteAdapter(SelectionListener())
    val commutingRouteDto = viewModel.createRouteWithBlockedTrips()
    val title = getString(
      if (viewModel.direction == Direction.OUTWARDS) {
        R.string.commuting_connections_selection_outward_journey
      } else {
        R.string.commuting_connections_selection_return_journey
      }
    )
    binding.toolbar.title = title
    binding.commutingRouteSummary.text =
      commutingRouteDto.getDepartureDestinationText(requireContext(), viewModel.direction)
    binding.commutingRouteSummary.contentDescription =
      commutingRouteDto.getFromToAccessibilityLabel(requireContext())

    binding.commutingRouteDays.text = commutingRouteDto.getDaysOfWeekText(requireContext())
    binding.commutingRouteDays.contentDescription = commutingRouteDto.getDaysOfWeekDescription(
      requireContext()
    )

    binding.connectionRecyclerView.adapter = adapter
    binding.connectionRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
    // The label is chosen once, when the view is created: "finish" if isBlockingVisible() is true,
    // otherwise "continue".
    binding.continueButton.setText(
      if (viewModel.isBlockingVisible()) {
        R.string.registration_action_finish
      } else {
        R.string.continue_button
      }
    )
    // For example, outwards with a return route pushes the return selection. Outwards without a
    // return route, or backwards, either tracks and saves the route when blocking is visible, or
    // opens the notification step when it is not.
    binding.continueButton.setOnClickListener {
      if (viewModel.direction == Direction.OUTWARDS && viewModel.hasBackwardsRoute()) {
        showBackwardsSelection()
      } else {
        if (viewModel.isBlockingVisible()) {
          val screen = if (viewModel.direction == Direction.OUTWARDS) {
            CommuteRestrictOutwardsFinishClick
          } else {
            CommuteRestrictBackwardsFinishClick
          }
          tracker.trackClick(screen)
          viewModel.finishCommuteCreation(viewModel.createRouteWithBlockedTrips())
        } else {
          showRouteDialog()
        }
      }
    }
    viewLifecycleOwner.collectWhenStarted(viewModel.startAndEndTime) { startAndEndTime ->
      val (startTime, endTime) = startAndEndTime
      binding.commutingRouteTimeWindow.text =
        getString(
          R.string.commuting_time_range,
          startTime,
          endTime
        )
    }
    // The error dialog uses REQUEST_KEY_ERROR_DIALOG so that its answer reaches the listener
    // registered in onCreate. Success closes the whole creation flow, and any other state only
    // updates the button's loading indicator.
    viewLifecycleOwner.collectWhenStarted(viewModel.state) { state ->
      binding.continueButton.setLoading(state is ViewState.Loading)
      when (state) {
        is ViewState.Error -> {
          showDialog(
            ErrorDialog.create(
              requestCode = REQUEST_KEY_ERROR_DIALOG,
              uiError = state.exception.toUiError()
            ),
            ErrorDialog.TAG
          )
        }
        is ViewState.Success -> onSuccess()
        else -> Unit
      }
    }
    viewLifecycleOwner.collectWhenStarted(viewModel.result) { data ->
      renderState(data)
    }
    // The button's enabled state follows this flow, so the user cannot continue while the flow
    // emits false.
    viewLifecycleOwner.collectWhenStarted(viewModel.hasUnblockedTrips) {
      binding.continueButton.isEnabled = it
    }
    // Moving focus to the back button waits until the toolbar has been laid out.
    binding.toolbar.doOnLayout { binding.toolbar.focusBackButton() }
  }

  /**
   * Each ViewState2 maps to views as follows: the list shows the data, or nothing when there is
   * none; the continue button shows only with data; the error view shows on Failure; the loading
   * view shows on Empty. For example, a Failure clears the list, hides the button and shows the
   * error view.
   */
  private fun renderState(data: ViewState2<List<JourneyItem>>) {
    adapter.submitItems(data.dataOrNull() ?: listOf())
    binding.continueButton.isVisible = data is ViewState2.WithData
    val isError = data is ViewState2.Failure
    binding.errorView.isVisible = isError
    binding.screenLoadingView.isVisible = data is ViewState2.Empty
    if (isError) {
      // The error view's action depends on the exception: NoCommuteTripsFoundException opens the
      // time picker so the user can change the window, and any other error reloads the data.
      binding.errorView.showError((data as ViewState2.Failure).exception.toUiError()) {
        when (data.exception) {
          is NoCommuteTripsFoundException -> showTimePickerDialog()
          else -> viewModel.loadData()
        }
      }
    }
  }

  /**
   * This opens a new instance of this same fragment for BACKWARDS. It receives the route built
   * now, which carries the outward trips blocked so far.
   */
  private fun showBackwardsSelection() {
    showFragment(
      newInstance(
        Direction.BACKWARDS,
        viewModel.createRouteWithBlockedTrips()
      ),
      TAG,
      true
    )
  }

  private fun showRouteDialog() {
    showFragment(
      CommuteCreateNotificationFragment.newInstance(viewModel.createRouteWithBlockedTrips()),
      CommuteCreateNotificationFragment.getTag(),
      true
    )
  }

  /**
   * The route is saved: the whole create or edit flow, opened with CommuteCreateFragment's tag, leaves
   * the back stack.
   */
  private fun onSuccess() {
    parentFragmentManager.popBackStack(CommuteCreateFragment.getRequestTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
  }

  /**
   * toggleTrip returns true when the trip is deselected after the toggle, and that choice picks
   * which click is tracked.
   */
  private inner class SelectionListener : CommuteAdapter.Listener {
    override fun onItemClick(hash: String) {
      val isDeselected = viewModel.toggleTrip(hash)
      val screen = if (viewModel.direction == Direction.OUTWARDS) {
        if (isDeselected) {
          CommuteRestrictOutwardsDeselectClick
        } else {
          CommuteRestrictOutwardsSelectClick
        }
      } else {
        if (isDeselected) {
          CommuteRestrictBackwardsDeselectClick
        } else {
          CommuteRestrictBackwardsSelectClick
        }
      }
      tracker.trackClick(screen)
    }
  }

  companion object {
    /**
     * canonicalName is not null for a named class like this one. The result keys are prefixed with
     * it so they do not match keys used by other fragments in the same fragment manager.
     */
    private val TAG = CommuteRestrictFragment::class.java.canonicalName!!
    private val REQUEST_KEY_ERROR_DIALOG = "${TAG}REQUEST_KEY_ERROR_DIALOG"
    private val timeRangeRequestKey = "${TAG}REQUEST_KEY_TIME_RANGE"

    fun newInstance(direction: Direction, commutingRouteDto: CommutingRouteDto) =
      CommuteRestrictFragment().apply {
        // These keys must match the ones read in the view model factory and the requireParcelable
        // call above.
        arguments = bundleOf("ARG_COMMUTING_ROUTE_DIRECTION" to direction, "ARG_COMMUTING_ROUTE_DTO" to commutingRouteDto)
      }

    fun getTag() = TAG
  }

  /**
   * The dialog is filled in by parsing the view model's current start and end values with the
   * hour-minute pattern, so both values must be in that format. The chosen range comes back under
   * timeRangeRequestKey, and the listener in onCreate passes it to setTimeRange.
   */
  private fun showTimePickerDialog() {
    val outwardsJourney = viewModel.direction == Direction.OUTWARDS
    showDialog(
      TimeRangePickerDialog.newInstance(
        requestKey = timeRangeRequestKey,
        startTime = DateFormats.parseTime(viewModel.startTime.value, DatePattern.PATTERN_HOUR_MINUTE),
        endTime = DateFormats.parseTime(viewModel.endTime.value, DatePattern.PATTERN_HOUR_MINUTE),
        titleRes = if (outwardsJourney) R.string.commuting_edit_timepicker_outwards_title else R.string.commuting_edit_timepicker_backwards_title,
        trackingScreen = if (outwardsJourney) TimeRangePickerDialogScreenOutwards else TimeRangePickerDialogScreenBackwards
      ),
      TimeRangePickerDialog.className
    )
  }

}
