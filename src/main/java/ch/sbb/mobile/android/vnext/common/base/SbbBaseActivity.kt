/*
 * Base activity that answers toolbar callbacks, routes back presses and numeric notifications to
 * visible BaseBindingFragment instances, and reports soft-keyboard visibility. onStart and onStop
 * attach and detach the activity on the FeatureAwareApplication, which the secondary toolbar
 * action also consults. Keyboard detection runs only after observeKeyboardVisibility installs a
 * KeyboardVisibilityListener on a root view. That listener reads keyboardListeners directly, so
 * only listeners added through addKeyboardListener are told of changes. Every cast of
 * applicationContext requires the application class to be a FeatureAwareApplication, or it throws
 * ClassCastException.
 */
package ch.sbb.mobile.android.vnext.common.base

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaInvalidTokenException
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar
import app.calsara.ErrorInfo
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import calsara.CalsaRaManager
import app.tabs.BaseBindingFragment
import app.tabs.StateListener

abstract class SbbBaseActivity : AppCompatActivity(), SbbToolbar.ToolbarListener {
    /**
     * Plain ArrayList shared with the nested listener: adding the same listener twice makes it
     * notified twice, and remove drops only one occurrence.
     */
    private val keyboardListeners = arrayListOf<StateListener>()

    override fun onSecondaryLongClicked() {
        // Long-pressing the secondary icon posts an invalid-token error with code 30002 to the
        // CalsaRa manager.
        CalsaRaManager.getInstance(this).postInvalidToken(
            CalsaRaInvalidTokenException(LongClickError(), "onToolbarIconLongClicked")
        )
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    /**
     * When a visible fragment reports the press as handled, the default activity back handling is
     * skipped entirely.
     */
    override fun onBackPressed() {
        if (hasBackHandlingFragment()) {
            return
        }
        callSuperOnBackPressed()
    }

    /**
     * Gives fragments a way to run the default back handling without going through the fragment
     * check in onBackPressed again.
     */
    fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    override fun onStart() {
        // Attached after super.onStart and detached after super.onStop, so the application holds
        // the activity only while it is started.
        super.onStart()
        (applicationContext as FeatureAwareApplication).attachActivity(this)
    }

    override fun onStop() {
        super.onStop()
        (applicationContext as FeatureAwareApplication).detachActivity(this)
    }

    // True if one of the visible fragments consumed the back press
    fun hasBackHandlingFragment(): Boolean {
        // any stops at the first fragment that returns true, so fragments later in the list are
        // not asked to handle the press.
        return supportFragmentManager.fragments
            .filter { it.isVisible }
            .filterIsInstance<BaseBindingFragment<*>>()
            .any { it.handleBackPressed() }
    }

    fun notifyFragments(value: Long) {
        // Unlike the back check, every visible BaseBindingFragment receives the value, and
        // fragments of other types are ignored.
        supportFragmentManager.fragments
            .filter { it.isVisible }
            .forEach { fragment ->
                if (fragment is BaseBindingFragment<*>) {
                    fragment.onNotify(value)
                }
            }
    }

    fun showDialogFragment(
        dialogFragment: DialogFragment,
        tag: String,
        fragmentManager: FragmentManager = supportFragmentManager
    ) {
        // commit schedules the transaction rather than running it at once, and committing after
        // the activity state is saved throws IllegalStateException.
        fragmentManager.beginTransaction().apply {
            add(dialogFragment, tag)
            commit()
        }
    }

    /** showDialogFragment under the name its callers use. */
    fun showDialog(
        newFragmentInstance: DialogFragment,
        stringTag: String,
        fragmentManager: FragmentManager = supportFragmentManager
    ) = showDialogFragment(newFragmentInstance, stringTag, fragmentManager)

    /**
     * Hands this activity to the application's activity handler; when no handler is returned,
     * nothing happens.
     */
    override fun onSecondaryClicked() {
        (applicationContext as FeatureAwareApplication).getActivityHandler()?.onActivityAttached(this)
    }

    /**
     * The secondary action is offered only while the application reports that no warning is shown.
     */
    override val hasSecondaryAction: Boolean
        get() = !(applicationContext as FeatureAwareApplication).isWarningShown()

    /**
     * Each call adds an independent detector with its own visibility flag, and nothing here
     * removes it from the view tree observer.
     */
    protected fun observeKeyboardVisibility(rootView: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardVisibilityListener(
                rootView,
                this
            )
        )
    }

    fun addKeyboardListener(listener: StateListener) {
        keyboardListeners.add(listener)
    }

    fun removeKeyboardListener(listener: StateListener) {
        keyboardListeners.remove(listener)
    }

    // Notifies the keyboard listeners only when the IME visibility changes
    class KeyboardVisibilityListener(
        private val view: View,
        private val activity: SbbBaseActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private val visibleFrame: Rect = Rect()
        private var keyboardVisible = false
        override fun onGlobalLayout() {
            val screenHeight: Int = view.rootView.height
            view.getWindowVisibleDisplayFrame(visibleFrame)
            // Visibility comes from the root window insets; when no insets are available, for
            // example before the view is attached, the keyboard counts as hidden.
            val imeIsVisible = ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
            // Example: root height 2000 and a visible frame 1200 high give 800; the difference
            // also counts any area outside the visible frame, such as system bars.
            val keyboardHeight: Int = screenHeight - visibleFrame.height()
            if (imeIsVisible) {
                // The flag makes this fire only on a hidden-to-visible transition, so later
                // layouts while the keyboard stays up, including height changes, notify no one.
                if (!keyboardVisible) {
                    keyboardVisible = true
                    activity.keyboardListeners.forEach { it.onStateChanged(true, keyboardHeight) }
                }
            } else if (keyboardVisible) {
                keyboardVisible = false
                // Hiding always reports a height of 0.
                activity.keyboardListeners.forEach { it.onStateChanged(false, 0) }
            }
        }
    }

    /**
     * Error posted by the secondary-icon long press; message and detail both return the same name
     * string.
     */
    class LongClickError : ErrorInfo {
        private val name = "LongClick"
        private val description = "LongClick"
        override val message get() = name

        override val detail get() = description

        override val errorCode = 30002
    }
}
