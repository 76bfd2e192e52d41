package app.dates

import androidx.viewpager.widget.ViewPager

// Page change callbacks that do nothing unless overridden.
open class NoOpPageChangeListener : ViewPager.j_2 {
    /**
     * Empty bodies let subclasses override only the callbacks they need.
     */
    override fun a(position: Int, offset: Float, offsetPixels: Int) {
    }

    override fun c(value: Int) {
    }
}
