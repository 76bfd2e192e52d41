/*
 * Shows the help menu and routes each row to its target. The emergency numbers and contact form
 * rows push another fragment through showFragment, passing the header view along. The other rows
 * open a web page in a browser through openUrl, which also records a tracking screen for that
 * page. The BravaZo flag chooses between preview and regular targets for the FAQ and SBB Mobile
 * rows. Once all listeners are wired, markExternalLinks adds screen reader descriptions to the
 * rows that leave the app.
 */
package app.help

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.binding.ProfileHelpBinding
import app.connection.mapper.BrowserIntents
import app.contactform.ContactFormHostFragment
import emergencynumbers.EmergencyNumbersFragment
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoInformationScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.FrequentlyAskedQuestionsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.HelpForumScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.HelpOverviewScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PraiseAndCriticismScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.SbbMobileInformationScreen
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import tracking.AtiTrackingHelper

/**
 * This [Fragment] represents the settings help screen.
 */
class HelpOverviewFragment : BaseBindingFragment<ProfileHelpBinding>(
    R.layout.fragment_help_overview
) {

    /**
     * Lazy because requireContext only works once the fragment is attached; resolving the tracker
     * at construction would throw. Its first use is in onResume or a click handler, both after
     * attach.
     */
    private val tracker by lazy { AtiTrackingHelper.get(requireContext()) }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the browser or from a pushed fragment counts
        // as another view of the overview.
        tracker.trackScreen(HelpOverviewScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the application class implements FeatureAwareApplication; any other
        // application class fails here with a ClassCastException.
        val applicationContext = requireContext().applicationContext as FeatureAwareApplication
        // The BravaZo flag is read once per view creation, so the FAQ link, the info label and
        // the info link all stay on the same variant until the view is rebuilt.
        val bravaZoActive = applicationContext.isBravaZoActive()

        binding.apply {
            emergencyNumbers.setOnClickListener {
                showFragment(
                    EmergencyNumbersFragment.newInstance(),
                    EmergencyNumbersFragment.tag,
                    true, listOf(header)
                )
            }
            frequentlyAskedQuestions.setOnClickListener {
                openUrl(
                    if (bravaZoActive) R.string.url_faq_preview else R.string.url_qa,
                    FrequentlyAskedQuestionsScreen
                )
            }
            helpForum.setOnClickListener { openUrl(R.string.url_community, HelpForumScreen) }
            // The label has to be set before markExternalLinks runs, because that step copies the
            // current text into the content description.
            sbbMobileInformation.setText(
                if (bravaZoActive) R.string.label_settings_info_sbb_mobile_preview
                else R.string.label_settings_info_sbb_mobile
            )
            sbbMobileInformation.setOnClickListener {
                openUrl(
                    if (bravaZoActive) R.string.url_info_sbb_mobile_preview else R.string.url_info_sbb_mobile,
                    SbbMobileInformationScreen
                )
            }
            bravaZoInformation.setOnClickListener { openUrl(R.string.url_bravazo_help, BravaZoInformationScreen) }
            contactForm.setOnClickListener {
                showFragment(
                    ContactFormHostFragment.newInstance(),
                    ContactFormHostFragment.tag,
                    true, listOf(header)
                )
            }
            praiseAndCriticism.setOnClickListener { openUrl(R.string.url_lobundkritik, PraiseAndCriticismScreen) }
        }

        // Runs after every setText call above, because it reads each row's current text; a label
        // changed later would leave a stale description.
        markExternalLinks()
    }

    override fun createBinding(view: View): ProfileHelpBinding {
        return ProfileHelpBinding.bind(view)
    }

    private fun openUrl(urlRes: Int, screen: TrackingScreen) {
        // The resource id is resolved to its URL string here. startActivity runs before tracking,
        // so if it throws because no app can handle the URL, the screen is not tracked.
        val browserIntent = BrowserIntents.createViewUrlIntent(getString(urlRes))
        startActivity(browserIntent)
        tracker.trackScreen(screen)
    }

    /**
     * Adds a description that the link is going to open an external link.
     */
    private fun markExternalLinks() {
        appendExternalLinkDescription(binding.frequentlyAskedQuestions)
        appendExternalLinkDescription(binding.helpForum)
        appendExternalLinkDescription(binding.sbbMobileInformation)
        appendExternalLinkDescription(binding.bravaZoInformation)
        appendExternalLinkDescription(binding.praiseAndCriticism)
    }

    private fun appendExternalLinkDescription(view: TextView) {
        // The description is the visible text plus the external link phrase, for example "Help
        // forum" becomes "Help forum. " followed by that phrase. Only the five URL rows get this;
        // the two rows that push fragments keep their default.
        view.contentDescription =
            view.text.toString() + ". " + getString(R.string.accessibility_external_link)
    }

    companion object {
        /**
         * The canonical name is non-null for a named top-level class, and the tag getter exposes
         * it.
         */
        private val TAG = HelpOverviewFragment::class.java.canonicalName!!
        val tag: String get() = TAG
        fun newInstance(): HelpOverviewFragment = HelpOverviewFragment()
    }
}
