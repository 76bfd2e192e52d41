/*
 * Holds the two row views of the emergency list and fills them from string resource ids. The
 * adapter picks the subclass by view type and calls the matching bind method.
 */
package emergencynumbers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmergencyNumberBinding
import app.binding.EmergencyNumberTitleBinding

sealed class EmergencyNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  class TitleViewHolder(private val binding : EmergencyNumberTitleBinding) : EmergencyNumberViewHolder(binding.root) {
    fun bindTitle(title: EmergencyNumberItem.Title) {
      binding.titleText.setText(title.titleId)
    }
  }

  class PhoneNumberViewHolder(private val binding: EmergencyNumberBinding) : EmergencyNumberViewHolder(binding.root) {
    fun bindPhoneNumber(emergencyNumber: EmergencyNumberItem.PhoneNumber, onEmergencyNumberClicked: (EmergencyNumberItem.PhoneNumber) -> Unit) {
      binding.title.setText(emergencyNumber.titleId)
      binding.phoneNumber.setText(emergencyNumber.phoneNumberId)
      // The listener is replaced on every bind, so a recycled row reports the number it currently
      // shows, not its previous one.
      binding.root.setOnClickListener { onEmergencyNumberClicked(emergencyNumber) }
    }
  }
}
