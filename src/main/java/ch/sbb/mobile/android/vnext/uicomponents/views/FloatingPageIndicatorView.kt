/*
 * Binds a tab row to a pager through a TabLayoutMediator and moves the whole view by translationY
 * to follow a placeholder in a scroll view. Either binder first detaches the previous mediator, so
 * calling either again replaces the old binding. attachScrollView recomputes the offset with
 * floatingOffset on every scroll and on every layout change of the placeholder.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.FloatingPageIndicatorBinding
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.max

/**
 * Page tabs for a pager that float: they stay at the place of a placeholder inside a scrolling
 * view and stick to the top once the placeholder scrolls out.
 */
class FloatingPageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = FloatingPageIndicatorBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null until the first bind; kept only so the next bind can detach it.
     */
    private var mediator: TabLayoutMediator? = null

    /** One tab per page, titled by [titleOf]. */
    fun setupWithPager(pager: ViewPager2, titleOf: (position: Int) -> String) {
        mediator?.detach()
        mediator = TabLayoutMediator(binding.dynamicModulesPageIndicator, pager) { tab, position ->
            tab.text = titleOf(position)
        }.also { it.attach() }
    }

    /** One untitled dot per page. */
    fun attachTo(pager: ViewPager2) {
        mediator?.detach()
        mediator = TabLayoutMediator(binding.dynamicModulesPageIndicator, pager) { _, _ -> }.also { it.attach() }
    }

    fun attachScrollView(scrollView: View, placeholder: View) {
        // Example: placeholder top 300 and scrollY 120 give translationY 180; at scrollY 400 the
        // difference -100 is clamped to 0, keeping the tabs at the top.
        val follow = { translationY = floatingOffset(placeholder.top, scrollView.scrollY).toFloat() }
        scrollView.viewTreeObserver.addOnScrollChangedListener { follow() }
        placeholder.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> follow() }
    }

    companion object {
        /** Where the indicator sits: at the placeholder while it is visible, else at the top. */
        fun floatingOffset(placeholderTop: Int, scrollY: Int): Int = max(0, placeholderTop - scrollY)
    }
}
