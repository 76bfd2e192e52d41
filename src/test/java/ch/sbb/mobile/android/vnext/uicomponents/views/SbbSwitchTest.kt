/*
 * Exercises SbbSwitch on a themed row: its toggle listener tells a user toggle from a change made
 * by code, and its error state swaps the switch for an error text and a retry button. The second
 * test shows an error, taps retry and then returns to the content.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Switch row: a tap counts as from the user, an error replaces the switch and retries only once.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SbbSwitchTest {

    private val row = SbbSwitch(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun toggleIsFromUserSetCheckedIsNot() {
        val seen = mutableListOf<Pair<Boolean, Boolean>>()
        row.addOnToggleListener(object : SbbSwitch.OnToggleListener {
            override fun onCheckedChanged(sbbSwitch: SbbSwitch, checked: Boolean, fromUser: Boolean) {
                seen += checked to fromUser
            }
        })
        row.toggle()
        row.isChecked = false
        // toggle() reports fromUser true and the isChecked setter reports false; the pairs arrive
        // in call order.
        assertEquals(listOf(true to true, false to false), seen)
    }

    @Test
    fun errorHidesSwitchAndRetriesOnce() {
        var retries = 0
        // The lambda is the retry action, and it counts how often it runs.
        row.showError(UiError(resolvedTitle = "Offline", showRetry = true)) { retries++ }
        val retry = row.findViewById<View>(R.id.errorRetry)
        assertEquals("Offline", row.findViewById<TextView>(R.id.errorText).text.toString())
        assertFalse(row.findViewById<View>(R.id.switch_toggle).visibility == View.VISIBLE)
        retry.performClick()
        assertEquals(1, retries)
        // After one tap the retry button is disabled, so a second tap cannot run the action again.
        assertFalse(retry.isEnabled)
        row.showContent()
        assertTrue(row.findViewById<View>(R.id.switch_toggle).visibility == View.VISIBLE)
        // showContent brings the switch back, hides retry and enables it again, so a later error
        // can be retried once more.
        assertTrue(retry.visibility != View.VISIBLE && retry.isEnabled)
    }
}
