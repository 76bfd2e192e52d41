package app.dates

import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0
    private var clickCount = 0
    private val debounceMillis: Long = 300

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime < debounceMillis) {
            clickCount += 1
        } else {
            clickCount = 1
        }

        // Fires on the second click when it follows the first by under 300 ms, e.g. clicks at
        // 0 and 200 ms.
        if (clickCount == 2) {
            onDoubleClick(view)
            clickCount = 0
        }

        lastClickTime = currentTime
    }

    abstract fun onDoubleClick(view: View)
}
