/*
 * Checks that ListDialogFragment, shown in a plain FragmentActivity, reports a tapped row through
 * the fragment result API under the request key given to newInstance and then dismisses itself.
 * The test lays out the list by hand so the RecyclerView creates its row views, then taps the
 * second row. It idles the main looper after showing and after tapping, so that the fragment
 * transactions and the result delivery run.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// List dialog: a tapped row answers the caller's request code with the row's index and closes.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListDialogFragmentTest {

    @Test
    fun tappedRowReturnsItsIndexAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The app theme is set before the dialog is inflated, so the dialog's theme attributes
        // resolve.
        activity.setTheme(R.style.AppTheme)
        val results = mutableListOf<Int>()
        activity.supportFragmentManager.setFragmentResultListener("PICK_CLASS", activity) { _, bundle ->
            results += bundle.getInt(ListDialogFragment.KEY_LIST_DIALOG_RESULT)
        }
        ListDialogFragment.newInstance(R.string.app_name, listOf("1st class", "2nd class"), "PICK_CLASS", null)
            .show(activity.supportFragmentManager, ListDialogFragment.getTag())
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.supportFragmentManager.findFragmentByTag(ListDialogFragment.getTag())!!
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Without an explicit measure and layout the RecyclerView has no size and creates no
        // children; 1080 by 1920 leaves room for both rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The listener fired exactly once, with the zero-based index of the tapped row.
        assertEquals(listOf(1), results)
        assertNull(activity.supportFragmentManager.findFragmentByTag(ListDialogFragment.getTag()))
    }
}
