/*
 * Shows onboarding pages in a ViewPager2 inside a dialog and reports through the fragment result
 * API whether the user finished them or just dismissed. newInstance puts the request key and the
 * pages into the arguments, and the pages are read lazily from there. Page-change callbacks drive
 * screen tracking and the dialog title, and the continue button either advances or finishes.
 * resultBundle starts as the dismiss result and is replaced only when continue is pressed on the
 * last page. onDismiss then posts whichever bundle is current under the request key.
 */
package app.onboarding2

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.setFragmentResult
import androidx.viewpager2.widget.ViewPager2
import app.bindings.mobile.PagerBinding
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.onboarding.OnboardingPageItem
import com.google.android.material.tabs.TabLayoutMediator
import app.extensions.requireParcelableArrayList
import tracking.AtiTrackingHelper

class OnboardingDialog : BaseDialogFragment<PagerBinding>() {

    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_ONBOARDING_PAGES = "ARG_ONBOARDING_PAGES"
        private const val KEY_SIMPLE_PAGING_ONBOARDING_DIALOG_RESULT = "KEY_SIMPLE_PAGING_ONBOARDING_DIALOG_RESULT"
        private const val RESULT_CODE_DISMISS = "RESULT_CODE_DISMISS"
        private const val RESULT_CODE_ONBOARDING_FINISHED = "RESULT_CODE_ONBOARDING_FINISHED"

        val TAG: String = OnboardingDialog::class.java.canonicalName!!

        fun newInstance(
            requestCode: String,
            pages: ArrayList<OnboardingPageItem>,
        ): OnboardingDialog {
            val dialog = OnboardingDialog()
            dialog.arguments = bundleOf(
                ARG_REQUEST_CODE to requestCode,
                ARG_ONBOARDING_PAGES to pages,
            )

            return dialog
        }
    }

    /**
     * Always true, so isCancelable lets the dialog be cancelled on every page.
     */
    private val dismissible = true

    private val pages: List<OnboardingPageItem> by lazy {
        requireArguments().requireParcelableArrayList<OnboardingPageItem>(ARG_ONBOARDING_PAGES)
    }
    /**
     * Default result. Any dismissal other than finishing the last page reports
     * RESULT_CODE_DISMISS.
     */
    private var resultBundle = bundleOf(
        KEY_SIMPLE_PAGING_ONBOARDING_DIALOG_RESULT to RESULT_CODE_DISMISS,
    )

    override val layoutResId: Int
        get() = R.layout.dialog_simple_paging_onboarding

    val screenName: String
        get() = ""

    private val tracker: AtiTrackingHelper by lazy {
        AtiTrackingHelper.getInstance(requireContext())
    }

    override fun isCancelable(): Boolean = dismissible

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The result is posted on every dismissal, whether by cancel, back or finishing. A
        // listener registered on the request key therefore receives either the dismiss or the
        // finished code.
        val requestCode = requireArguments().getString(ARG_REQUEST_CODE, "")
        setFragmentResult(requestCode, resultBundle)
    }

    override fun onResume() {
        super.onResume()

        // The bounds check skips tracking when the page list is empty. Because onPageSelected
        // skips the initial position 0, onResume is what tracks the first page.
        if (currentPosition in pages.indices) {
            val screen = pages[currentPosition].trackingScreen
            tracker.trackScreen(screen)
        }
    }

    override fun bindView(view: View): PagerBinding =
        PagerBinding.bind(view)

    /**
     * Remembers the last tracked page so repeated onPageSelected calls for the same position do
     * not track it twice.
     */
    private var currentPosition = 0
    /**
     * Starts at 0, so the first scroll callback always sets the title.
     */
    private var currentTitleRes = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enter transition waits until the pager has been laid out, and it is restarted either
        // right away or from the one-shot layout listener below.
        postponeEnterTransition()

        binding.run {
            pager.adapter = OnboardingPagesAdapter(pages, layoutInflater)
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (currentPosition != position) {
                        currentPosition = position
                        val screen = pages[position].trackingScreen
                        tracker.trackScreen(screen)
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    // Rounds to the page covering most of the screen. For example, at position 1
                    // with offset 0.6 the title comes from page 2. On the last page the offset
                    // stays 0, so the index stays in range.
                    val index = if (positionOffset >= 0.5)
                        position + 1
                    else
                        position
                    val nextTitleRes = pages[index].titleRes
                    if (nextTitleRes != currentTitleRes) {
                        currentTitleRes = nextTitleRes
                        setTitle(getString(currentTitleRes))
                    }
                }
            })
            // The tab configuration does nothing, so the tabs act only as a page indicator synced
            // to the pager.
            TabLayoutMediator(pageIndicator, pager) { _, _ -> }.attach()
            continueButton.setOnClickListener {
                // With 3 pages, items 0 and 1 advance. On item 2 the finished result is stored
                // before dismiss() so that onDismiss posts it.
                if (pager.currentItem < pages.size - 1) {
                    pager.setCurrentItem(pager.currentItem + 1)
                } else {
                    resultBundle = bundleOf(
                        KEY_SIMPLE_PAGING_ONBOARDING_DIALOG_RESULT to RESULT_CODE_ONBOARDING_FINISHED,
                    )
                    dismiss()
                }
            }
        }

        if (ViewCompat.isLaidOut(binding.pager) && !binding.pager.isLayoutRequested)
            startPostponedEnterTransition()
        else
            binding.pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the transition is started only once.
                    view.removeOnLayoutChangeListener(this)
                    startPostponedEnterTransition()
                }
            })
    }

    /**
     * On the first page the back press is left to the base class. Otherwise it steps back one
     * page.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.pager.currentItem > 0) {
            // The post-decrement compares the old item, which is known to be above 0 here. So this
            // moves one page back and returns true to consume the press.
            binding.pager.run { currentItem-- > 0 }
        } else
            super.onBackPressed()
    }
}
