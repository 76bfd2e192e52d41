/*
 * Shows a quick-access ticket screen with two sections: a departure station found by location,
 * with one-way and day-pass buttons, and a list of ticket products. The view model exposes three
 * state flows (global error, fare network, products), which are collected while the view is
 * started and mapped onto view visibility. Each ticket click records a tracking event and opens a
 * TicketOptionsFragment in the parent. Results from the station list dialog and the permission
 * reason dialog come back through fragment result listeners set up in onCreate. The station lookup
 * is reloaded in onResume and cancelled in onPause.
 */
package quickaccess

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.commuting2.AuthManager
import app.tabs.BaseBindingFragment
import app.quickaccess.ProductCache
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.QuickAccessProductClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.QuickAccessScreen
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.quickaccess.model.ProductModel
import app.coroutines.applicationScope
import app.data.MobservRepository
import app.binding.TicketProductsBinding
import app.extensions.registerPermissionLauncher
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import java.util.LinkedList
import kotlinx.coroutines.launch
import app.location2.LocationService
import app.location2.LocationSettingsResolver
import app.location2.LocationStatus
import permission.PermissionReasonDialog
import app.ui.binding.ShopProductBinding
import state.ViewState2
import solvatix.TicketOptionsFragment
import tracking.AtiTrackingHelper
import app.common.types.TravelMode

class QuickAccessFragment : BaseBindingFragment<TicketProductsBinding>(R.layout.fragment_quick_access) {
    companion object {
        private val TAG: String = QuickAccessFragment::class.java.canonicalName!!

        fun newInstance() = QuickAccessFragment()
    }

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val config by lazy { AuthManager.getInstance(requireContext()) }

    /**
     * Its state is read in onLocationClick, and it is passed into the view model factory.
     */
    private val fareProvider by lazy { LocationService.getInstance(requireContext()) }

    private val tracker by lazy { AtiTrackingHelper.getInstance(requireContext()) }

    /**
     * Runs in applicationScope with the application context rather than a view-bound scope, so
     * leaving the screen does not cancel the login.
     */
    private fun login() {
        val context = requireContext().applicationContext

        applicationScope.launch {
            config.login(context)
        }
    }

    /**
     * The swipe spinner is cleared at once, because progress is shown by the section loading views
     * that the state flows drive.
     */
    private fun onRefreshClick(binding: TicketProductsBinding) {
        viewModel.reset()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * OFF and NOT_FOUND open the location settings prompt. PERMISSION_DENIED shows the reason
     * dialog, whose button result launches the permission request in onCreate. Every other status
     * does nothing.
     */
    private fun onLocationClick(v: View) {
        when (fareProvider.state.value) {
            LocationStatus.OFF,
            LocationStatus.NOT_FOUND -> {
                LocationSettingsResolver.checkAndPromptLocationSettings(requireActivity())
            }

            LocationStatus.PERMISSION_DENIED -> {
                val dialog = PermissionReasonDialog.newInstance(Manifest.permission.ACCESS_FINE_LOCATION)
                showDialog(dialog, PermissionReasonDialog.getClassName())
            }

            else -> Unit
        }
    }

    /**
     * Only clickable when the fare network state holds data, so selectedPlace has been resolved.
     */
    private fun onOneWayClick(v: View) {
        tracker.trackClick(QuickAccessProductClick("Kurzstrecke und Einzelbillett"))

        val fragment = TicketOptionsFragment.forStation(viewModel.selectedPlace, TravelMode.ONEWAY)
        showFragmentInParent(fragment, TicketOptionsFragment.requestKeyPrefix, true)
    }

    /**
     * Same flow as onOneWayClick, but with TravelMode.RETURN.
     */
    private fun onDayPassClick(v: View) {
        tracker.trackClick(QuickAccessProductClick("Tageskarte Verbund"))

        val fragment = TicketOptionsFragment.forStation(viewModel.selectedPlace, TravelMode.RETURN)
        showFragmentInParent(fragment, TicketOptionsFragment.requestKeyPrefix, true)
    }

    private fun onChangeDepartureClick(v: View) {
        showStationDialog()
    }

    /**
     * The chosen option returns only its text, which is resolved through selectPlaceByName. Places
     * with the same displayName therefore cannot be told apart.
     */
    private fun showStationDialog() {
        val options = viewModel.places.map {
            ListDialog.ListDialogOption(iconId = 0, text = it.displayName)
        }
        val dialog = ListDialog.create(
            R.string.shop_station_based_change_station_popup_title,
            options,
            REQUEST_KEY_CHANGE_DEPARTURE
        )
        showDialog(dialog, ListDialog.TAG)
    }

    /**
     * A null departure shows the bold "being determined" text and hides the change button, because
     * there is nothing to change yet.
     */
    private fun showDeparture(departure: PlaceDto?) {
        if (departure != null) {
            binding.fromLabel.text = buildSpannedString {
                append(getString(R.string.label_departingat))
                append(": ")

                bold {
                    append(departure.displayName)
                }
            }
        } else {
            binding.fromLabel.text = buildSpannedString {
                bold {
                    append(getString(R.string.label_locationbeingdetermined))
                }
            }
        }

        binding.changeDepartureButton.isVisible = departure != null
    }

    /**
     * Collects the current TextView rows into a queue, clears the list, then takes one row per
     * product and inflates a new row only when the queue is empty. For example, 3 old rows and 5
     * products reuse 3 rows and inflate 2. Five old rows and 2 products leave 3 rows dropped. A
     * null list leaves the list empty.
     */
    private fun showProducts(products: List<ProductModel>?) {
        // Reuse the existing product views instead of inflating new ones
        val recycledItems = binding.productsList.children
            .filterIsInstance<TextView>()
            .toCollection(LinkedList())

        binding.productsList.removeAllViews()

        products?.forEach { product ->
            val view = recycledItems.poll()
                ?: ShopProductBinding.inflate(layoutInflater, binding.productsList, false).root

            (view as TextView).apply {
                text = product.title
                setCompoundDrawablesWithIntrinsicBounds(product.iconDrawableRes, 0, 0, 0)
                // Set again on every pass so a reused row never keeps the click listener of an
                // earlier product.
                setOnClickListener { onProductClick(product, it) }
                // A product id of -1 shows the row but disables it.
                isEnabled = product.id != -1
            }

            binding.productsList.addView(view)
        }
    }

    private fun onProductClick(product: ProductModel, v: View) {
        // The same string serves as the tracking label and as the product code passed to the
        // options screen.
        val productCode = product.id.toString()

        tracker.trackClick(QuickAccessProductClick(productCode))

        val fragment = TicketOptionsFragment.forProduct(product.title, productCode, product.iconDrawableRes)
        showFragmentInParent(fragment, TicketOptionsFragment.requestKeyPrefix, true)
    }

    private val viewModel by viewModels<QuickAccessViewModel> {
        QuickAccessViewModel.Factory(
            MobservRepository.getInstance(requireContext()),
            ProductCache.getInstance(requireContext()),
            fareProvider
        )
    }

    /**
     * Created at construction, so it exists before the result listener in onCreate can launch it.
     */
    private val locationPermissionLauncher = registerPermissionLauncher(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered against the fragment's own lifecycle, so it outlives view recreation. A
        // missing text key in the result is ignored.
        setFragmentResultListener(REQUEST_KEY_CHANGE_DEPARTURE) { _, bundle ->
            bundle.getString(KEY_LIST_DIALOG_TEXT_RESULT)?.let {
                viewModel.selectPlaceByName(it)
            }
        }

        setFragmentResultListener(PERMISSION_BUTTON_CLICKED_RESULT) { _, _ ->
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops an in-flight station lookup while the screen is hidden; onResume starts it again
        // through reload.
        viewModel.cancelFareNetworkLocation()
    }

    override fun onResume() {
        super.onResume()

        tracker.trackScreen(QuickAccessScreen)
        viewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.transitioningFragmentProvider = { parentFragment }
        binding.header.setOnLoginClickListener(::login)
        binding.swipeRefreshLayout.setOnRefreshListener { onRefreshClick(binding) }

        // A global error hides all content and offers a retry that resets the view model.
        viewLifecycleOwner.collectWhenStarted(viewModel.globalError) { error ->
            if (error != null) {
                binding.content.isVisible = false
                binding.globalErrorView.isVisible = true
                binding.globalErrorView.showError(error.toUiError()) { viewModel.reset() }
            } else {
                binding.content.isVisible = true
                binding.globalErrorView.isVisible = false
            }
        }

        // Maps the fare network state onto the departure label, the ticket options, the loading
        // view and the error views.
        viewLifecycleOwner.collectWhenStarted(viewModel.fareNetworkViewState) { state ->
            TransitionManager.beginDelayedTransition(binding.root)

            showDeparture(state.dataOrNull())

            // The options are hidden only on failure. The loading view appears for Empty and
            // Content.
            binding.mideTixOptions.isVisible = state !is ViewState2.Failure
            binding.mideTixLoading.isVisible = state is ViewState2.Empty || state is ViewState2.Content

            val error = (state as? ViewState2.Failure)?.exception?.toUiError()
            // Three-valued: null when there is no failure, true for code "VXA-7009", false for any
            // other code. This drives the two error views below, which are both hidden when there
            // is no failure.
            val locationSettingsError = error?.let { it.code == "VXA-7009" }
            binding.mideTixLocationSettingsError.isVisible = locationSettingsError == true
            // Filled even with no error; the view is hidden then.
            binding.mideTixLocationSettingsErrorCode.text = getString(R.string.error_code, error?.code)

            binding.mideTixLoadingError.isVisible = locationSettingsError == false
            if (error != null) {
                // Retry restarts only the location lookup, not the whole screen.
                binding.mideTixLoadingErrorView.showError(error) { viewModel.loadFareNetworkLocation() }
            }

            // Both ticket buttons follow whether the state carries data.
            val displayTables = state is ViewState2.WithData

            binding.singleTicket.isEnabled = displayTables
            binding.dayTicket.isEnabled = displayTables
        }

        binding.changeDepartureButton.setOnClickListener(::onChangeDepartureClick)

        binding.mideTixLocationErrorResolveButton.setOnClickListener(::onLocationClick)

        binding.singleTicket.setOnClickListener(::onOneWayClick)
        binding.dayTicket.setOnClickListener(::onDayPassClick)

        viewLifecycleOwner.collectWhenStarted(viewModel.productsViewState) { state ->
            if (binding.productsList.childCount > 0) {
                TransitionManager.beginDelayedTransition(binding.root)
            }

            binding.productsList.isVisible = state is ViewState2.WithData
            showProducts(state.dataOrNull())

            binding.productsLoadingView.isVisible = state is ViewState2.Empty || state is ViewState2.Content
            binding.productsErrorView.isVisible = state is ViewState2.Failure
            if (state is ViewState2.Failure) {
                // This retry forces a reload of the products rather than a reset of the whole view
                // model.
                binding.productsErrorView.showError(state.exception.toUiError()) { viewModel.loadProducts(forceReload = true) }
            }
        }
    }

    /**
     * Wraps the inflated layout so the base class can expose it as binding.
     */
    override fun createBinding(view: View): TicketProductsBinding {
        return TicketProductsBinding.bind(view)
    }
}

/**
 * The first key tags the station dialog result. The second is the result that launches the
 * location permission request. The third is the bundle entry that holds the chosen station text.
 */
private const val REQUEST_KEY_CHANGE_DEPARTURE = "REQUEST_KEY_CHANGE_DEPARTURE"
private const val PERMISSION_BUTTON_CLICKED_RESULT = "PERMISSION_BUTTON_CLICKED_RESULT"
private const val KEY_LIST_DIALOG_TEXT_RESULT = "KEY_LIST_DIALOG_TEXT_RESULT"
