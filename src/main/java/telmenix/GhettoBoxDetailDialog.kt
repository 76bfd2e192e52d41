/*
 * Shows a GhettoBoxDto from the arguments in a dialog whose toolbar carries the generic
 * information title: the dto's title, its mobile text, and a link button that opens the link
 * through a browser intent. newInstance packs the dto, onViewCreated unpacks and binds it, and
 * onResume reports the screen to tracking on every resume.
 */
package telmenix

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.ui.binding.FurtherInformationBinding
import app.connection.mapper.BrowserIntents
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.GhettoBoxDetailScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxDto
import app.ui.helpers.isNotNullOrEmpty
import tracking.AtiTrackingHelper

/**
 * Shows one GhettoBoxDto passed in through the arguments bundle, so the dialog can be rebuilt from
 * its arguments after recreation.
 */
class GhettoBoxDetailDialog : BaseDialogFragment<FurtherInformationBinding>() {

    companion object {
        /**
         * newInstance writes the dto under this key, and onViewCreated reads it back from the same
         * key.
         */
        private const val ARG_GHETTOBOX = "ARG_TELMENIX"
        /**
         * Used as the fragment tag; the non-null assertion fails for local or anonymous classes,
         * which have no canonical name.
         */
        private val className: String = GhettoBoxDetailDialog::class.java.canonicalName!!

        /**
         * Returns the same canonical name on every call, so every instance shares one tag.
         */
        fun getTag(): String = className

        fun newInstance(ghettoBoxDto: GhettoBoxDto): GhettoBoxDetailDialog = GhettoBoxDetailDialog().apply {
            arguments = bundleOf(ARG_GHETTOBOX to ghettoBoxDto)
        }
    }

    /**
     * Tracking runs on every resume, so coming back to the dialog counts the screen again.
     */
    override fun onResume() {
        super.onResume()

        AtiTrackingHelper.getInstance(requireContext()).trackScreen(GhettoBoxDetailScreen)
    }

    override val showsToolbar = true

    /**
     * As a getter, this looks the string up in resources each time the title is read.
     */
    override val title: String get() {
        return getString(R.string.title_information)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails fast when the dialog was created without newInstance, since no content can be
        // shown without the dto.
        val ghettoBox = requireNotNull(requireArguments().getParcelable<GhettoBoxDto>(ARG_GHETTOBOX))

        binding.run {
            title.text = ghettoBox.title
            // An empty or null title hides the field, though its text is still set the line
            // before.
            title.isVisible = ghettoBox.title.isNotNullOrEmpty()
            message.text = ghettoBox.textMobileApp
            linkButton.text = ghettoBox.linkTitle
            // The header only appears when both a link title and a link exist; a link without a
            // title keeps the button but falls back to the generic title text.
            val hasLink = !ghettoBox.linkTitle.isNullOrEmpty() && !ghettoBox.linkMobileApp.isNullOrEmpty()
            furtherInformationHeader.isVisible = hasLink
            if (!hasLink) {
                linkButton.text = getString(R.string.title_information)
            }
            // The button's visibility depends on the link alone, so a title without a link hides
            // it.
            linkButton.isVisible = ghettoBox.linkMobileApp.isNotNullOrEmpty()
            // No click listener is set when the link is null, so the button does nothing then.
            ghettoBox.linkMobileApp?.let { link ->
                linkButton.setOnClickListener {
                    // The link captured here is the non-null value from let, so within this branch
                    // the intent always gets a URL string.
                    startActivity(BrowserIntents.createViewUrlIntent(link))
                }
            }
        }
    }

    /**
     * Reads binding.root on each access, so it returns the current view's root.
     */
    val rootView: View get() = binding.root

    override fun bindView(view: View): FurtherInformationBinding = FurtherInformationBinding.bind(view)

    override val layoutResId: Int get() = R.layout.dialog_ghetto_box
}
