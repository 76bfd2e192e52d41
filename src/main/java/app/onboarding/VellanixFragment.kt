/*
 * Runs a tile grid screen whose view model is shared with the parent fragment. It sends tile
 * connections and location requests up to the parent's EditModeView. It sizes the grid from its
 * arguments or the screen height, then watches the view model's live data to diff the grid's tiles
 * and to add the edit and onboarding fragments beside it. Most EditModeController calls go to the
 * edit fragment found by its tag, so that fragment must already be added. The companion adds new
 * instances to a parent's child fragment manager under one tag, on the back stack.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.tiles.store.LocationStatus
import app.tiles.store.TileLocation
import app.tiles2.TileFrame
import app.ui.helpers.pxToDp
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.VellanixViewModel
import vellanix.binding.VellanixGridBinding as Tf2FragmentVellanixBinding
import ch.ubique.sbb.lib.front.VellanixGridLayout
import ch.ubique.sbb.lib.grid.view.GridLayout
import app.tiles.LocationStatusTile
import app.tiles.Tile as LocationTile
import pipe.EditModeController
import pipe.EditModeView
import tiles.TileFrameDiff
import kotlin.math.max

class VellanixFragment : Fragment(R.layout.tf2_fragment_vellanix), EditModeController {

    /**
     * Set in onCreateView; getTileGrid and refreshGrid throw if they run before it is set.
     */
    private lateinit var binding: Tf2FragmentVellanixBinding

    /**
     * Holds the header edit button between bindHeaderViews and onDestroyView, so observeOnboarding
     * can hide it without keeping a view past its view lifecycle.
     */
    private var editModeView: View? = null

    /**
     * Looked up on first use, in onCreateView through resetView; throws IllegalStateException if
     * the parent fragment does not implement EditModeView.
     */
    private val requests by lazy {
        parentFragment as? EditModeView
            ?: throw IllegalStateException("$parentFragment needs to implement ${EditModeView::class.java.simpleName}")
    }

    /**
     * Flag 0 pops only the entries added above this fragment's back stack entry, such as the
     * onboarding fragment, and leaves that entry in place; onboarding counts as done only when
     * something was popped.
     */
    private fun popEditFragmentIfPresent() {
        if (parentFragmentManager.popBackStackImmediate(getFragmentTag(), 0)) {
            viewModel.setOnboardingDone()
        }
    }

    /**
     * Scoped to the parent fragment when there is one, so this fragment and its edit and
     * onboarding siblings share one view model.
     */
    private val viewModel: VellanixViewModel by viewModels(
        ownerProducer = { parentFragment ?: this },
        factoryProducer = { defaultViewModelProviderFactory }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set; a missing key reads as false.
        viewModel.setEditModeOpen(requireArguments().getBoolean("ARG_OPEN_EDIT_MODE"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        binding = Tf2FragmentVellanixBinding.bind(view)
        // wasRestored and wasEditModeOpen are one-shot flags; the first non-null gridTiles
        // emission uses them and clears them.
        var wasRestored = savedInstanceState != null
        var wasEditModeOpen = viewModel.isEditModeOpen
        requests.resetView()
        binding.grid.apply {
            // Each end must be a LocationTile or the cast throws; if either model is null, no
            // connection is sent, but the edit or onboarding fragment is still popped.
            tileConnectListener = { departure, destination, middle ->
                val departureTile = (departure as LocationTile).createModel()
                val destinationTile = (destination as LocationTile).createModel()
                val middleTile = (middle as LocationTile?)?.createModel()
                popEditFragmentIfPresent()
                if (departureTile != null && destinationTile != null) {
                    requests.connectTiles(departureTile, destinationTile, middleTile)
                }
            }

            // Only a location status tile whose status is not ENABLED asks the parent for
            // location.
            tileClickListener = { tile ->
                if (tile is LocationStatusTile && tile.locationStatus != LocationStatus.ENABLED) {
                    requests.onLocationRequested()
                }
            }

            viaTileSelectedCallback = object : VellanixGridLayout.ViaTileCallback {
                override fun onViaTileSelected() {
                    vibrate(requireContext())
                }
            }

            // After a restore with edit mode open, the saved dimensions are kept; otherwise the
            // grid is four columns wide with rows from arguments or screen height.
            tileGrid = if (wasRestored && viewModel.isEditModeOpen) {
                viewModel.setGridSize(viewModel.numberOfColumns, viewModel.numberOfRows)
            } else {
                viewModel.setGridSize(4, getNumberOfRows())
            }

            refreshUserTiles()

            // The parent receives the dimensions only after setGridSize has updated them in the
            // view model.
            requests.updateGrid(viewModel.numberOfRows, viewModel.numberOfColumns)

            // Tiles are drawn flat when the fragment starts in edit mode.
            setTileElevationEnabled(wasEditModeOpen.not())
        }
        viewModel.gridTiles.observe(viewLifecycleOwner, Observer { list ->
            if (list == null) {
                return@Observer
            }
            // The edit fragment is added once, only on a fresh start and only if none exists; it
            // is not on the back stack, and after a restore the fragment manager brings it back.
            if (wasEditModeOpen) {
                wasEditModeOpen = false
                if (savedInstanceState == null) {
                    val fm = parentFragmentManager
                    if (fm.findFragmentByTag(VellanixEditFragment.TAG) == null) {
                        val parent = view.parent as ViewGroup
                        parentFragmentManager.beginTransaction()
                            .add(parent.id, VellanixEditFragment.create(), VellanixEditFragment.TAG)
                            .commit()
                    }
                }
            }
            // The saved selection is restored once, before the first grid refresh.
            if (wasRestored) {
                wasRestored = false
                viewModel.restoreSelection()
            }
            refreshGrid()
            viewModel.generateDynamicTileFrames()
        })
        viewModel.userTiles.observe(viewLifecycleOwner, Observer(::observeTiles))
        viewModel.locationStatus.observe(viewLifecycleOwner, Observer(::observeTripState))
        viewModel.onboardingOpen.observe(viewLifecycleOwner, Observer(::observeOnboarding))
        // Onboarding opens on the DEFAULT state, on a fresh start or when a location is selected,
        // and only if neither the edit nor the onboarding fragment is shown; it goes on the back
        // stack so back closes it.
        viewModel.onboardingViewState.observe(viewLifecycleOwner, Observer { state ->
            if (state != null
                && (savedInstanceState == null || viewModel.selectedLocation != null)
                && state == VellanixViewModel.ViewState.DEFAULT
            ) {
                val editFragment = parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG)
                val onboardingFragment = parentFragmentManager.findFragmentByTag(VellanixOnboardingFragment.TAG)
                if (editFragment == null && onboardingFragment == null) {
                    val parent = view.parent as ViewGroup
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.tf2_enter, R.anim.tf2_hold, R.anim.tf2_hold, R.anim.tf2_exit)
                        .add(parent.id, VellanixOnboardingFragment.newInstance(), VellanixOnboardingFragment.TAG)
                        .addToBackStack(VellanixOnboardingFragment.TAG)
                        .commit()
                }
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editModeView = null
    }

    override fun bindHeaderViews(ubiqueLogo: View, openEditMode: View) {
        // The parent gets the current row count when the edit button is clicked, not when it is
        // bound.
        openEditMode.setOnClickListener { requests.showEditMode(viewModel.numberOfRows) }
        editModeView = openEditMode
        ubiqueLogo.setOnClickListener(::openWebsite)
    }

    private fun observeOnboarding(onboardingOpen: Boolean) {
        editModeView?.apply {
            // INVISIBLE keeps the button's layout space while onboarding is open.
            visibility = if (onboardingOpen) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun observeTiles(list: List<TileFrame>?) {
        if (list == null) {
            return
        }
        refreshGrid()
    }

    private fun observeTripState(locationStatus: LocationStatus?) {
        // Every location status emission, null included, rebuilds the dynamic frames.
        viewModel.generateDynamicTileFrames()
    }

    override fun isEditModeOpen(): Boolean {
        // Returns true only when more than one back stack entry exists and popping the top one
        // succeeded, so a true result has already closed that entry.
        val isOpen = parentFragmentManager.backStackEntryCount > 1
        return if (isOpen) {
            parentFragmentManager.popBackStackImmediate()
        } else {
            false
        }
    }

    override fun updateLocationStatus() {
        viewModel.updateLocationStatus()
    }

    /**
     * This and the delegating calls below cast the tagged lookup, so they throw unless the edit
     * fragment is currently added.
     */
    override fun updateTileTitle(title: String, subTitle: String) {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .updateTileTitle(title, subTitle)
    }

    override fun refreshUserTiles() {
        viewModel.refreshUserTiles()
    }

    override fun onTileCommitted(model: TileLocation.UserLocation, primaryTextViewColor: Int, secondaryTextViewColor: Int, backgroundColor: Int, transportType: Int) {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .onTileCommitted(model, primaryTextViewColor, secondaryTextViewColor, backgroundColor, transportType)
    }

    override fun onTileDeleted() {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .onTileDeleted()
    }

    override fun resetSelectedTileImage() {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .resetSelectedTileImage()
    }

    override fun openImagePicker() {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .openImagePicker()
    }

    override fun bindActionViews(addPicture: View, editTitle: View, deleteTile: View) {
        (parentFragmentManager.findFragmentByTag(VellanixEditFragment.TAG) as VellanixEditFragment)
            .bindActionViews(addPicture, editTitle, deleteTile)
    }

    private fun refreshGrid() {
        binding.grid.apply {
            // Compares the grid's current frames with the view model's full tile list; the grid
            // changes only when the diff is non-empty.
            val diff = TileFrameDiff(tileGrid.tiles, viewModel.allTiles)
            if (!diff.isEmpty()) {
                applyDiff(diff)
                tileGrid.setTiles(diff.newFrames)
            }
            // The sync time is updated on every refresh, even when nothing changed.
            viewModel.lastSyncTime.value = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * The same string serves as fragment tag and back stack name.
         */
        private val TAG = requireNotNull(VellanixFragment::class.java.canonicalName)

        fun getFragmentTag(): String {
            return TAG
        }

        fun findCallbacks(parentFragment: Fragment): EditModeController {
            // Throws if no fragment with this tag is in the parent's child fragment manager.
            return parentFragment.childFragmentManager.findFragmentByTag(getFragmentTag()) as EditModeController
        }

        private fun createInstance(
            openEditMode: Boolean,
            numberOfRows: Int? = null
        ): VellanixFragment {
            return VellanixFragment().apply {
                arguments = bundleOf(
                    "ARG_OPEN_EDIT_MODE" to openEditMode,
                    "ARG_NUMBER_OF_ROWS" to numberOfRows
                )
            }
        }

        fun showEditMode(containerId: Int, parentFragment: Fragment, numberOfRows: Int) {
            parentFragment.childFragmentManager
                .beginTransaction()
                .add(containerId, createInstance(true, numberOfRows - 1), getFragmentTag())
                .addToBackStack(getFragmentTag())
                .commit()
        }

        fun showDefaultEditMode(containerId: Int, parentFragment: Fragment) {
            parentFragment.childFragmentManager
                .beginTransaction()
                .add(containerId, createInstance(false), getFragmentTag())
                .addToBackStack(getFragmentTag())
                .commit()
        }

    }

    fun getTileGrid(): GridLayout {
        // Throws if called before onCreateView has set the binding.
        return binding.grid
    }

    private fun openWebsite(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tf2_ubique_url))))
    }

    @SuppressLint("NewApi")
    private fun getNumberOfRows(): Int {
        // A non-zero value from the companion's showEditMode wins over measuring the screen.
        var numberOfRows = requireArguments().getInt("ARG_NUMBER_OF_ROWS", 0)
        if (numberOfRows != 0) {
            return numberOfRows
        }

        val displayMetrics = DisplayMetrics()
        // The branch is taken from API 30, where Context.display was introduced, so older levels
        // use the window manager's display. A null display leaves the metrics
        // at zero, which gives the two-row minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = requireContext().display
            display?.getMetrics(displayMetrics)
        } else {
            val display = requireActivity().windowManager.defaultDisplay
            display?.getMetrics(displayMetrics)
        }

        val heightDp = displayMetrics.heightPixels.pxToDp(requireContext())
        // Truncates height in dp over 110: 800 dp gives 7 rows, 200 dp gives 1, which the next
        // line raises to 2.
        numberOfRows = (heightDp / 110).toInt()
        numberOfRows = max(numberOfRows, 2)
        return numberOfRows
    }

    /**
     * The default duration comes from an integer resource; API 26 and up use a one-shot effect at
     * default amplitude, older levels the plain duration call.
     */
    fun vibrate(context: Context, duration: Long = context.resources.getInteger(R.integer.tf2_duration_short).toLong()) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(duration)
        }
    }

}
