/*
 * Screen listing fixed emergency phone numbers. Its item list is built once per fragment instance
 * and handed to the adapter each time the view is created. Tapping a number reads its string
 * resource and opens the dialer with it, and the screen is tracked on every resume.
 */
package emergencynumbers

import android.os.Bundle
import android.view.View
import app.binding.ProfileListBinding
import app.connection.mapper.BrowserIntents
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.EmergencyNumbersScreen
import tracking.AtiTrackingHelper

class EmergencyNumbersFragment : BaseBindingFragment<ProfileListBinding>(R.layout.fragment_emergency_numbers) {

  companion object Factory {
    /**
     * The !! throws only for classes without a canonical name.
     */
    val tag: String = EmergencyNumbersFragment::class.java.canonicalName!!
    fun newInstance() = EmergencyNumbersFragment()
  }

  private val adapter = EmergencyNumberAdapter(::onEmergencyNumberClicked)
  /**
   * One title row first, then five numbers; each number pairs a label resource with the resource
   * holding the digits to dial.
   */
  private val items = listOf(
    EmergencyNumberItem.Title(R.string.label_emergency_numbers),
    EmergencyNumberItem.PhoneNumber(R.string.label_sbb_police, R.string.emergency_sbb_police),
    EmergencyNumberItem.PhoneNumber(R.string.label_police, R.string.emergency_police),
    EmergencyNumberItem.PhoneNumber(R.string.label_emergency, R.string.emergency),
    EmergencyNumberItem.PhoneNumber(R.string.label_ambulance, R.string.emergency_ambulance),
    EmergencyNumberItem.PhoneNumber(R.string.label_fire_brigade, R.string.emergency_fire_brigade)
  )

  override fun createBinding(view: View): ProfileListBinding = ProfileListBinding.bind(view)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.list.adapter = adapter
    // This runs on every view creation, so a recreated view receives the same items again.
    adapter.submitItems(items)

  }

  private fun onEmergencyNumberClicked(emergencyNumber: EmergencyNumberItem.PhoneNumber) {
    // The number is resolved from resources at tap time, then passed as text to the dial intent.
    val phoneNumberString = getString(emergencyNumber.phoneNumberId)
    startActivity(BrowserIntents.createDialIntent(phoneNumberString))
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so coming back to the screen tracks it again.
    AtiTrackingHelper.getInstance(requireContext()).trackScreen(EmergencyNumbersScreen)
  }
}
