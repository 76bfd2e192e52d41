/*
 * Shows a two-page onboarding pager inside a sheet, keeping the host toolbar's title on whichever
 * page covers more of the view and reporting each page's tracking screen on selection and on
 * resume. The continue button steps through the pages, and on the last page it replaces the
 * content with a login fragment or a terms fragment, depending on whether the account store holds
 * a CalsaRa id. Back presses step the pager backwards before falling through to the base handling.
 * The enter transition is postponed until the pager has been laid out.
 */
package bravazo.onboarding

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.binding2.OnboardingBinding
import androidx.appcompat.widget.Toolbar
import app.onboarding2.OnboardingPagesAdapter
import app.preferences.UserAccountStore
import app.tabs.SheetFragment
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingExplainedScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingValidityScreen
import ch.sbb.mobile.android.vnext.common.onboarding.OnboardingPageItem
import ch.sbb.mobile.android.vnext.featureeasyride.R
import com.google.android.material.tabs.TabLayoutMediator
import tracking.AtiTrackingHelper

class BravaZoOnboardingFragment : SheetFragment<OnboardingBinding>(R.layout.fragment_easy_ride_onboarding_intro) {

    private val settingsStore by lazy { UserAccountStore.get(requireContext()) }

    private val tracker by lazy { AtiTrackingHelper.get(requireContext())}
    /**
     * Index of the last page reported to the tracker, which onResume re-reports; starting at 0
     * means a selection of the first page is not tracked a second time.
     */
    private var currentPage = 0
    /**
     * Resource id 0 never matches a real title, so the first scroll callback always writes the
     * toolbar title.
     */
    private var currentTitleRes = 0

    private val pages = listOf(
        OnboardingPageItem(
            titleRes = R.string.bravazo_onboarding_explanation_title,
            imageRes = R.drawable.illu_easy_ride_onboarding_toggle,
            subtitleRes = R.string.bravazo_onboarding_explanation_subtitle,
            textRes = R.string.bravazo_onboarding_explanation_text,
            trackingScreen = BravaZoOnboardingExplainedScreen
        ),
        OnboardingPageItem(
            titleRes = R.string.bravazo_onboarding_scope_title,
            imageRes = R.drawable.illu_easy_ride_onboarding_trip,
            subtitleRes = R.string.bravazo_onboarding_scope_subtitle,
            textRes = R.string.bravazo_onboarding_scope_text,
            trackingScreen = BravaZoOnboardingValidityScreen
        )
    )

    override fun onResume() {
        super.onResume()
        // The range check guards the lookup before tracking the stored page.
        if (currentPage in pages.indices) tracker.trackScreen(pages[currentPage].trackingScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with startPostponedEnterTransition below; whichever branch runs must start it, or
        // the transition never begins.
        postponeEnterTransition()

        binding.pager.apply {
            adapter = OnboardingPagesAdapter(pages, layoutInflater)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Whichever page covers more of the view names the toolbar, e.g. position 0 at
                    // offset 0.3 gives page 0's title, and at 0.7 gives page 1's. A nonzero offset
                    // only occurs when a following page exists, so position + 1 stays in range.
                    val titleRes = if (positionOffset < 0.5) pages[position].titleRes else pages[position + 1].titleRes
                    // The title is written only when it changes; if the dialog host, its view or
                    // its toolbar is missing, the update is skipped.
                    if (titleRes != currentTitleRes) {
                        currentTitleRes = titleRes
                        (getDialogHost()?.view?.findViewById<View>(R.id.toolbar) as? Toolbar)?.title = getString(currentTitleRes)
                    }
                }

                override fun onPageSelected(position: Int) {
                    // Re-selecting the current page sends no duplicate tracking event.
                    if (currentPage != position) {
                        currentPage = position
                        tracker.trackScreen(pages[position].trackingScreen)
                    }
                }
            })
            // The empty configuration block leaves the indicator tabs without text, so they only
            // mirror the pager's position.
            TabLayoutMediator(binding.pageIndicator, this) { _, _ -> }.attach()
        }

        binding.continueButton.setOnClickListener { onNextClicked(binding, this, it) }

        // Start the transition once all views have been laid out.
        if (ViewCompat.isLaidOut(binding.pager) && !binding.pager.isLayoutRequested) {
            startPostponedEnterTransition()
        } else {
            binding.pager.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View,
                                                left: Int,
                                                top: Int,
                                                right: Int,
                                                bottom: Int,
                                                oldLeft: Int,
                                                oldTop: Int,
                                                oldRight: Int,
                                                oldBottom: Int
                    ) {
                        // The listener is removed before starting, so a later relayout cannot
                        // start the transition again.
                        view.removeOnLayoutChangeListener(this)
                        startPostponedEnterTransition()
                    }
                })
        }
    }

    override fun handleBackPressed(): Boolean {
        // In this branch currentItem is at least 1, so the result is true and the press is
        // consumed after moving back one page.
        return if (binding.pager.currentItem > 0) {
            val pager = binding.pager
            val currentItem = pager.currentItem
            pager.currentItem = currentItem - 1
            currentItem > 0
        } else {
            super.handleBackPressed()
        }
    }

    override fun createBinding(view: View) = OnboardingBinding.bind(view)

    companion object Companion {

        // Also used by TermsDialogFragment as the tag of the content fragment.
        val className: String = BravaZoOnboardingFragment::class.java.canonicalName!!

        fun newInstance() = BravaZoOnboardingFragment()

        private fun onNextClicked(binding: OnboardingBinding, fragment: BravaZoOnboardingFragment, view: View) {
            // With two pages this means the first page advances to the second, and the second page
            // leaves the pager.
            if (binding.pager.currentItem < fragment.pages.size - 1) {
                binding.pager.also { it.currentItem = it.currentItem + 1 }
            } else {
                // Without a CalsaRa id the user must log in first; otherwise the terms page
                // follows directly. Both keep the continue button as a shared transition view.
                if (!fragment.settingsStore.hasCalsaRaId()) {
                    fragment.replaceContent(
                        target = BravaZoOnboardingLoginFragment.newInstance(),
                        tag = BravaZoOnboardingLoginFragment.tag,
                        sharedElements = listOf(binding.continueButton)
                    )
                } else {
                    fragment.replaceContent(
                        target = BravaZoOnboardingAgbFragment.createFragment(),
                        tag = BravaZoOnboardingAgbFragment.tag,
                        sharedElements = listOf(binding.continueButton)
                    )
                }
            }
        }
    }
}
