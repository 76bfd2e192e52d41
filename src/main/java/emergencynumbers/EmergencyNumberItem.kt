/*
 * Defines the two kinds of row the emergency list shows. Each subclass fixes its own layout id,
 * which the adapter uses as the view type.
 */
package emergencynumbers

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.R

sealed class EmergencyNumberItem(@LayoutRes val layoutId: Int) {

  data class Title(
    @StringRes val titleId: Int,
  ) : EmergencyNumberItem(R.layout.item_emergency_number_title)

  data class PhoneNumber(
    @StringRes val titleId: Int,
    @StringRes val phoneNumberId: Int,
  ) : EmergencyNumberItem(R.layout.item_emergency_number)
}
