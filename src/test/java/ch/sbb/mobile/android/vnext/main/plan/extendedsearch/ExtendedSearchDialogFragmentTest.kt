/*
 * Shows the filter dialog twice in a bare activity that collects every fragment result sent under
 * REQUEST_KEY_EXTENDED_SEARCH. In the first pass the price switch is toggled and the dialog
 * dismissed. This must produce exactly one bundle whose ExtendedSearchConfig has prices on, and
 * ExtendedSearchPrefs must then hold the same value. In the second pass a new dialog shows the
 * stored value, and dismissing it unchanged adds a bundle carrying the dismissal key.
 */
package ch.sbb.mobile.android.vnext.main.plan.extendedsearch

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.cylatix.PickDepDestViewModelTest
import app.preferences.ExtendedSearchPrefs
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.ExtendedSearchConfig
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Search filters: a filter changed in the dialog is stored and handed to the result list; closing it unchanged reports only a dismissal.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class ExtendedSearchDialogFragmentTest {

    @Test
    fun changedFilterIsStoredAndHandedOnUnchangedOnlyDismisses() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The app theme is set before any dialog inflates, so the dialog's views resolve their
        // attributes from it.
        activity.setTheme(R.style.AppTheme)
        val results = mutableListOf<Bundle>()
        // Results set in the activity's fragment manager reach this listener while the activity,
        // as lifecycle owner, is started.
        activity.supportFragmentManager.setFragmentResultListener(ExtendedSearchDialogFragment.REQUEST_KEY_EXTENDED_SEARCH, activity) { _, bundle ->
            results += bundle
        }
        // Each call creates a fresh dialog and idles the main looper, so the show transaction has
        // run and the views exist when the call returns.
        fun open() = ExtendedSearchDialogFragment.newInstance().also {
            it.show(activity.supportFragmentManager, ExtendedSearchDialogFragment.getTag())
            shadowOf(Looper.getMainLooper()).idle()
        }

        val dialog = open()
        val binding = dialog.requireViewBinding()
        // each switch shows its own word (the dialog's title goes elsewhere)
        assertEquals(app.getString(R.string.accessibility_label_barrierefreiheit), binding.accessibilityFilterSwitch.findViewById<android.widget.TextView>(R.id.title).text.toString())
        assertEquals(false, binding.priceSwitch.isChecked)
        binding.priceSwitch.toggle()
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // single() also proves that toggling and dismissing produced exactly one result.
        val config = results.single().getParcelable<ExtendedSearchConfig>(ExtendedSearchDialogFragment.RESULT_KEY_CONFIG)!!
        assertTrue(config.showPrices)
        assertTrue(ExtendedSearchPrefs.getInstance(app).isShowPrices)

        val again = open()
        // The new instance starts checked, matching the stored setting.
        assertTrue(again.requireViewBinding().priceSwitch.isChecked)
        again.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // last() is this dismissal's bundle; the first bundle stays in the list ahead of it.
        assertTrue(results.last().containsKey(ExtendedSearchDialogFragment.RESULT_KEY_DISMISS))
    }
}
