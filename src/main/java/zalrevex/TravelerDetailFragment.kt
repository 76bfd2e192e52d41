/*
 * Shows a traveler's detail screen as a header plus a child content fragment, and opens the fare
 * network editor when that content asks for it. On first creation, a content fragment is added to
 * the child fragment manager with two request keys and the optional traveler id. The content
 * fragment answers on those keys. A result on the name key sets the header title. A result on the
 * edit key carries a request key, a traveler and an optional travel card, and these are passed
 * into the editor.
 */
package zalrevex

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import app.binding.TravelerHeaderBinding
import app.midetix.edit.EditFareNetworkFragment
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel

/**
 * Hosts the traveler detail content and switches to the fare network editor when the content asks
 * for it.
 */
internal class TravelerDetailFragment : BaseBindingFragment<TravelerHeaderBinding>(R.layout.fragment_traveler_detail) {

    /**
     * The public RESULT_ keys name the bundle entries that results on the two request keys must
     * use. The request keys themselves stay private and reach the content fragment only through
     * showNameEditor.
     */
    companion object Factory {
        private const val ARG_TRAVELER_ID = "ARG_TRAVELER_ID"
        const val RESULT_KEY_TRAVELER_NAME = "RESULT_KEY_TRAVELER_NAME"
        const val RESULT_FARE_NETWORK_REQUEST_KEY = "RESULT_MIDETIX_REQUEST_KEY"
        const val RESULT_FARE_NETWORK_TRAVELER = "RESULT_MIDETIX_TRAVELER"
        const val RESULT_FARE_NETWORK_TRAVELCARD = "RESULT_MIDETIX_TRAVELCARD"

        /**
         * Both request keys are this class's canonical name with a suffix appended directly, with
         * no separator. This keeps them distinct from keys built on other class names.
         */
        val keyPrefix = TravelerDetailFragment::class.java.canonicalName!!
        private val nameResultKey = keyPrefix + "TRAVELER_NAME_REQUEST_KEY"
        private val showEditResultKey = keyPrefix + "SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY"

        /**
         * Omitting the id leaves getTravelerId null, which is what createEmpty relies on.
         */
        fun newInstance(id: Long) = TravelerDetailFragment().apply {
            arguments = bundleOf(
                ARG_TRAVELER_ID to id,
            )
        }

        fun createEmpty() = TravelerDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the child fragment manager restores the content fragment, so it is added
        // only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            showNameEditor()
        }

        // A missing name is shown as an empty title.
        setFragmentResultListener(nameResultKey) { _, bundle ->
            binding.header.setTitle(
                title = bundle.getString(RESULT_KEY_TRAVELER_NAME, "")
            )
        }

        setFragmentResultListener(showEditResultKey) { _, bundle -> handleFareNetworkResult(bundle) }
    }

    /**
     * The containsKey check is needed because Bundle.getLong returns 0 for a missing key, which
     * would hide the difference between no traveler and an id of 0.
     */
    private fun getTravelerId(): Long? =
        arguments?.takeIf { it.containsKey(ARG_TRAVELER_ID) }?.getLong(ARG_TRAVELER_ID)

    /**
     * Passing both request keys lets the content fragment post its results back to the listeners
     * registered in onCreate. The id is null for a fragment made by createEmpty.
     */
    private fun showNameEditor() = childFragmentManager.beginTransaction().run {
        add(
            android.R.id.content,
            TravelerDetailContentFragment.newInstance(showEditResultKey, nameResultKey, getTravelerId()),
        )
        commit()
    }

    /**
     * Opens the fare network editor for the traveler and travel card contained in [result].
     */
    private fun handleFareNetworkResult(result: Bundle) {
        // A missing request key becomes an empty string and is passed on to the editor as it is.
        val requestKey = result.getString(RESULT_FARE_NETWORK_REQUEST_KEY, "")
        // Without a traveler the editor is not opened; the travel card may be null.
        val traveler = result.getParcelable<TravelerModel>(RESULT_FARE_NETWORK_TRAVELER) ?: return
        val travelCard = result.getParcelable<FareNetworkTravelCardModel>(RESULT_FARE_NETWORK_TRAVELCARD)

        // The header is passed along with the replacement fragment.
        showFragment(
            EditFareNetworkFragment.newInstance(requestKey, traveler, travelCard),
            EditFareNetworkFragment.tag,
            true,
            listOf(binding.header),
        )
    }

    /**
     * A back press counts as handled only when a child fragment handles it.
     */
    override fun handleBackPressed() = hasBackHandledChild()

    override fun createBinding(view: View) = TravelerHeaderBinding.bind(view)
}
