/*
 * Keeps a background view under a suggestion list so that it ends a fixed offset below the last
 * suggestion. updateSuggestionsPosition sets the background's vertical translation from the
 * adapter's item count and the position of the last item's view. It runs on every layout pass,
 * animated unless the layout height changed, and without animation while the user drags or flings
 * the list. The scroll listener records the scroll state, which onScrolled then reads.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.bindings.mobile.PickPlaceLayoutBinding
import ch.sbb.mobile.android.vnext.common.R
import kotlin.math.min

class PickPlaceLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: PickPlaceLayoutBinding =
        PickPlaceLayoutBinding.inflateInto(LayoutInflater.from(context), this)
    val recyclerView: KeyboardAwareRecyclerView = binding.suggestionRecycler
    /**
     * Updated by the scroll listener and read in onScrolled to tell user-driven scrolling from
     * other scroll events.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var lastHeight: Int = 0
    private var translationAnimator: ViewPropertyAnimator? = null
    private val offset = context.resources.getDimension(R.dimen.dp16)

    init {
        binding.suggestionRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll events while idle are ignored; layout passes reposition the background in
                // those cases.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    updateSuggestionsPosition(false)
                }
            }
        })
    }

    private fun updateSuggestionsPosition(animate: Boolean) {
        val adapter = binding.suggestionRecycler.adapter?: return
        // Cancelling first stops a running animation from overriding the new position.
        translationAnimator?.cancel()
        // This is null when the last item has no laid-out view, for example while it is scrolled
        // below the visible area.
        val lastChild =
            binding.suggestionRecycler.findViewHolderForAdapterPosition(
                adapter.itemCount - 1
            )
        // With no items the background is shifted up by the full height, out of view.
        if (adapter.itemCount == 0) {
            //move background above the visible area
            binding.recyclerBackground.translationY = -1f * height.toFloat()
        } else if (lastChild == null) {
            //move background to the offset position
            binding.recyclerBackground.translationY = offset
        } else {
            //move background to  position of last item + offset
            val newPos = min(offset, -1f * (height - lastChild.itemView.bottom - offset))
            if (animate) {
                //add short delay when moving the background up
                val delay = if (newPos < binding.recyclerBackground.translationY) 120L else 0L
                translationAnimator = binding.recyclerBackground.animate()
                    .setStartDelay(delay)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(300L)
                    .translationY(newPos)
            } else {
                binding.recyclerBackground.translationY = newPos
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // lastHeight starts at 0, so the first non-empty layout and any later height change snap
        // the background at once, while other layout passes animate it.
        if (height != lastHeight) {
            lastHeight = height
            updateSuggestionsPosition(false)
        } else {
            updateSuggestionsPosition(true)
        }
    }
}
