/*
 * Shows an onboarding panel over the tile grid and shares its view model with the parent fragment.
 * Once laid out, the root gets elevation and an outline shaped from the helper's radii for the two
 * bottom corners. The OK button either pops back to VellanixFragment and marks onboarding done,
 * or, if onboarding is already done, waits for the first non-null user tiles and then loops a
 * fade-swipe-fade demo between the nearest tiles. Demo positions come from VellanixFragment's
 * grid, so that fragment must be in the same fragment manager. The view model's onboardingOpen
 * flag follows start, stop and state saving.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.tiles2.TileFrame
import app.ui.helpers.dpToPx
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.VellanixViewModel
import ch.ubique.sbb.lib.grid.view.GridLayout
import tiles.RoundedCornerOutlineHelper
import tiles.RoundedCornerOutlineHelper.OutlineCorner
import vellanix.binding.OnboardingBinding

class VellanixOnboardingFragment : Fragment(R.layout.tf2_fragment_onboarding) {

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one instance;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: VellanixViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private lateinit var binding: OnboardingBinding

    /**
     * Assigned only in startSwipeDemo, so onDestroyView checks isInitialized before touching it.
     */
    private lateinit var swipeDemoAnimator: Animator

    private data class SwipeDemoCoords(
        val xFrom: Float,
        val xTo: Float,
        val yFrom: Float,
        val yTo: Float
    )

    // Starts the swipe demo once, as soon as the first tile frames arrive.
    private class SwipeDemoObserver(
        private val fragment: VellanixOnboardingFragment
    ) : Observer<List<TileFrame>?> {
        /**
         * A null list leaves the observer registered. Posting defers the demo to a later
         * main-thread turn, after the current layout work.
         */
        override fun onChanged(list: List<TileFrame>?) {
            if (list == null) return
            fragment.viewModel.userTiles.removeObserver(this)
            fragment.binding.swipeDemo.post {
                fragment.startSwipeDemo()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OnboardingBinding.bind(view)

        // Posted so the outline is built after layout, because the outline path reads step1.top
        // and the root's size once, when it is created.
        binding.step1.post {
            applyLayoutEffects()
        }

        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.okButton.setOnClickListener { onSwipeDemoButtonClick(it) }
    }

    private fun onSwipeDemoButtonClick(view: View) {
        // When onboarding is already done, the button waits for the tiles and then shows the swipe
        // demo. Otherwise it pops back to VellanixFragment and marks onboarding done.
        if (viewModel.isOnboardingDone) {
            // Tied to the view lifecycle, so the observer is dropped with the view; if the live
            // data already holds a non-null list, the demo starts as soon as the view is started.
            viewModel.userTiles.observe(viewLifecycleOwner, SwipeDemoObserver(this))
        } else {
            // With flag 0 the entries above the one named by the tag are popped and that entry
            // stays.
            parentFragmentManager.popBackStack(VellanixFragment.getFragmentTag(), 0)
            viewModel.setOnboardingDone()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.onboardingOpen.value = true
    }

    override fun onStop() {
        super.onStop()
        viewModel.onboardingOpen.value = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set back to true because on newer platforms state saving follows onStop, which has just
        // cleared the flag.
        viewModel.onboardingOpen.value = true
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel, because cancelling ends the set and onAnimationEnd
        // would otherwise restart the loop on a destroyed view.
        if (::swipeDemoAnimator.isInitialized) {
            swipeDemoAnimator.removeAllListeners()
            swipeDemoAnimator.cancel()
        }
        super.onDestroyView()
    }

    private fun applyLayoutEffects() {
        binding.root.apply {
            outlineProvider =
                RoundedOutlineHelper(binding.root).createOutlineProvider()
            elevation = 4.dpToPx(requireContext())
        }
    }

    private fun startSwipeDemo() {
        // Only the first and last entries are used; an empty list makes createSwipeDemoCoords
        // throw.
        val nearestTileFrames = viewModel.nearestTiles
        binding.step1Shadow.visibility = View.INVISIBLE
        binding.step1.visibility = View.INVISIBLE
        binding.step2.visibility = View.VISIBLE

        binding.swipeDemo.visibility = View.VISIBLE

        val fadeIn =
            ObjectAnimator.ofFloat(binding.swipeDemo, "alpha", FROM_ALPHA, TO_ALPHA).apply {
                duration = ANIM_DURATION_FADE
            }
        val fadeOut =
            ObjectAnimator.ofFloat(binding.swipeDemo, "alpha", TO_ALPHA, FROM_ALPHA).apply {
                duration = ANIM_DURATION_FADE
            }
        // Integer division: a height of 49 px gives a radius of 24.
        val swipeDemoRadius = binding.swipeDemo.height / 2

        // This casts without a check, so VellanixFragment must be registered in the same
        // manager under this tag.
        val vellanixFragment =
            parentFragmentManager.findFragmentByTag(VellanixFragment.getFragmentTag()) as VellanixFragment
        val grid = vellanixFragment.getTileGrid()

        val swipeDemoCoords = createSwipeDemoCoords(nearestTileFrames, grid, swipeDemoRadius)

        val xSwipeAnim = ObjectAnimator.ofFloat(
            binding.swipeDemo,
            "x",
            swipeDemoCoords.xFrom,
            swipeDemoCoords.xTo
        )
        val ySwipeAnim = ObjectAnimator.ofFloat(
            binding.swipeDemo,
            "y",
            swipeDemoCoords.yFrom,
            swipeDemoCoords.yTo
        )

        val swipeAnim = AnimatorSet().apply {
            playTogether(xSwipeAnim, ySwipeAnim)
            duration = ANIM_DURATION_SWIPE
        }

        // Set before starting so the fade-in shows at the start point; the x/y animators only
        // apply their values once the swipe step begins.
        binding.swipeDemo.x = swipeDemoCoords.xFrom
        binding.swipeDemo.y = swipeDemoCoords.yFrom

        swipeDemoAnimator = AnimatorSet().apply {
            playSequentially(fadeIn, swipeAnim, fadeOut)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Restarting on end loops the demo until onDestroyView removes this listener.
                override fun onAnimationEnd(animation: Animator) {
                    // Loop the demo
                    swipeDemoAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    private fun createSwipeDemoCoords(
        twoTileFrames: List<TileFrame>,
        grid: GridLayout,
        swipeDemoRadius: Int
    ): SwipeDemoCoords {
        val firstFrame = twoTileFrames.first()
        val lastFrame = twoTileFrames.last()

        val tileOutline: Int = resources.getDimensionPixelSize(R.dimen.tf2_dp8)

        // Subtracting this from a tile's centre gives the demo view's top-left. Example: column x
        // 100 and span width 200 give centre 200; with radius 24 and tileOutline 8 the demo x is
        // 168.
        val offset = swipeDemoRadius + tileOutline

        val xFrom =
            grid.getColumnX(firstFrame.column) + grid.getColumnSpanWidth(firstFrame.columnSpan) / 2f - offset
        val xTo =
            grid.getColumnX(lastFrame.column) + grid.getColumnSpanWidth(lastFrame.columnSpan) / 2f - offset
        val yFrom =
            grid.getRowY(firstFrame.row) + grid.getRowSpanHeight(firstFrame.rowSpan) / 2f - offset
        val yTo = grid.getRowY(lastFrame.row) + grid.getRowSpanHeight(lastFrame.rowSpan) / 2f - offset

        return SwipeDemoCoords(xFrom, xTo, yFrom, yTo)
    }

    inner class RoundedOutlineHelper(view: View) : RoundedCornerOutlineHelper(
        view,
        listOf(OutlineCorner.BOTTOM_RIGHT, OutlineCorner.BOTTOM_LEFT)
    ) {
        override fun createOutlineProvider(): ViewOutlineProvider {
            return ConvexPathOutlineProvider(this@RoundedOutlineHelper, this@VellanixOnboardingFragment)
        }

        private inner class ConvexPathOutlineProvider(
            helper: RoundedOutlineHelper,
            fragment: VellanixOnboardingFragment

        ) :
            ViewOutlineProvider() {
            /**
             * Built once when the provider is created; it is null when getRadii returns null, and
             * then getOutline leaves the outline unset. The rect spans the full root width from
             * step1's top to the root's bottom, so the outline begins at step1 rather than at the
             * root's top.
             */
            private val path = helper.getRadii()?.let { cornerRadii ->
                val path = Path()
                val top = fragment.binding.step1.top.toFloat()
                val right = fragment.binding.root.width.toFloat()
                val bottom = fragment.binding.root.height.toFloat()

                val rectF = RectF(0f, top, right, bottom)
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CCW)
                return@let path
            }

            override fun getOutline(view: View, outline: Outline) {
                path?.let {
                    outline.setConvexPath(it)
                }
            }
        }
    }

    companion object {
        /**
         * canonicalName is nullable in Java, so requireNotNull turns a missing name into an
         * immediate failure.
         */
        val TAG: String = requireNotNull(VellanixOnboardingFragment::class.java.canonicalName)

        fun newInstance(): VellanixOnboardingFragment {
            return VellanixOnboardingFragment()
        }

        private const val FROM_ALPHA = 0f
        private const val TO_ALPHA = 1f

        /**
         * One loop lasts 750 + 1500 + 750 = 3000 ms.
         */
        private const val ANIM_DURATION_FADE = 750L
        private const val ANIM_DURATION_SWIPE = 1500L
    }
}
