/*
 * Content dialog that shows a traveler's details through TravelerDetailContentFragment and leads
 * on to the fare network editor. createInstance stores the caller's request key, an optional
 * traveler id and a title resource in the arguments, and every later method reads them back from
 * there. When the content fragment posts under SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY, this
 * dialog opens EditFareNetworkFragment with the traveler, card and key from that result. On
 * dismissal it answers its caller under its own request key.
 */
package app.traveler

import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.extensions.DialogShower
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import zalrevex.TravelerDetailContentFragment
import ui.dialogs.ContentDialogFragment

class TravelerFareNetworkDialog : ContentDialogFragment() {

    companion object Factory {
        /**
         * prefix is the canonical class name. It starts the internal keys below and also serves as
         * the tag callers show this dialog under.
         */
        val prefix = TravelerFareNetworkDialog::class.java.canonicalName!!
        private val TRAVELER_NAME_REQUEST_KEY = "$prefix" + "TRAVELER_NAME_REQUEST_KEY"
        private val SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY = "$prefix" + "SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY"

        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_TRAVELER_ID = "ARG_TRAVELER_ID"
        private const val ARG_DIALOG_TITLE_RESOURCE = "ARG_DIALOG_TITLE_RESOURCE"

        /**
         * The defaults let a caller leave out the traveler, as the add flow does when none is
         * loaded, and the title, which then falls back to the co-traveller label.
         */
        fun createInstance(
            requestKey: String,
            travelerId: Long? = null,
            @StringRes dialogTitleResource: Int = R.string.label_travelleroptions_cotraveller
        ) = TravelerFareNetworkDialog().apply {
            arguments = Bundle().apply {
                // The traveler id is only stored when present, so getTravelerId() can detect its absence
                if (travelerId != null) {
                    putLong(ARG_TRAVELER_ID, travelerId)
                }
                putString(ARG_REQUEST_KEY, requestKey)
                putInt(ARG_DIALOG_TITLE_RESOURCE, dialogTitleResource)
            }
        }
    }

    /**
     * Returns null when the dialog was created without a traveler id; getLong alone would turn an
     * absent key into 0.
     */
    private fun getTravelerId() =
        requireArguments().run {
            if (containsKey(ARG_TRAVELER_ID)) {
                getLong(ARG_TRAVELER_ID)
            } else null
        }

    /**
     * Opens the fare network editor on top of this dialog. When the result carries no traveler,
     * nothing is shown. A missing request key becomes an empty string and a missing travel card is
     * passed on as null.
     */
    private fun handleFareNetworkResult(bundle: Bundle) {
        val requestKey = bundle.getString("RESULT_MIDETIX_REQUEST_KEY", "")
        bundle.getParcelable<TravelerModel>("RESULT_MIDETIX_TRAVELER")?.let { selectedTraveler ->
            val selectedFareNetwork = bundle.getParcelable<FareNetworkTravelCardModel>("RESULT_MIDETIX_TRAVELCARD")

            // The editor gets the request key taken from the result, not this dialog's
            // ARG_REQUEST_KEY, so its answer goes to whichever key the content fragment chose.
            DialogShower.show(
                this@TravelerFareNetworkDialog,
                EditFareNetworkFragment.newInstance(requestKey, selectedTraveler, selectedFareNetwork),
                EditFareNetworkFragment.TAG
            )
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Registered in onCreate so the listener is present before the content fragment can post
        // its result under this key.
        setFragmentResultListener(SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY) { _, bundle ->
            handleFareNetworkResult(bundle)
        }
    }

    /**
     * Reports back to the caller on every dismissal. The result holds the traveler id, or null
     * when none was given.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Arguments written by createInstance always contain the request key, so this check only
        // skips dialogs built with other arguments.
        if (requireArguments().containsKey(ARG_REQUEST_KEY)) {
            // bundleOf stores a null id as a null entry, so the key is present but getLong reads
            // 0. To detect a missing traveler, a caller has to look at the value itself;
            // containsKey alone does not tell it.
            val result = bundleOf(
                ARG_TRAVELER_ID to getTravelerId()
            )
            setFragmentResult(requireArguments().getString(ARG_REQUEST_KEY, ""), result)
        }
    }

    override fun getContentFragment(): BaseBindingFragment<*> {
        // The content fragment gets the key this dialog listens on, so its request to edit a card
        // arrives in handleFareNetworkResult; the traveler id may be null.
        return TravelerDetailContentFragment.newInstance(
            SHOW_EDIT_FARE_NETWORK_SCREEN_REQUEST_KEY,
            TRAVELER_NAME_REQUEST_KEY,
            getTravelerId()
        )
    }

    override fun getContentTag(): String = TravelerDetailContentFragment::class.java.canonicalName!!

    /**
     * The title resource is stored by createInstance and defaults to the co-traveller label.
     */
    override fun getHashtag() = requireArguments().getInt(ARG_DIALOG_TITLE_RESOURCE).let { getString(it) }
}
