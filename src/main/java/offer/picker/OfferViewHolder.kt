/*
 * Renders one offer row and reports taps on an unselected row to the listener, identifying the
 * offer by its main line. bind sets the texts and then the selection state. updateItem only swaps
 * the item and reapplies the state, so the texts stay from the last bind. The click listener is
 * registered in init and reads whichever item is current, so bind must run before the row can be
 * clicked.
 */
package offer.picker

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsOfferBinding
import app.dates.AccessibilityHelper
import ch.sbb.mobile.android.vnext.R

class OfferViewHolder(private val binding: TicketOptionsOfferBinding,
                      private val listener: ChooseOfferAdapter.OnOptionSelectedListener) : RecyclerView.ViewHolder(binding.root) {
    private lateinit var item: OfferItem

    fun bind(offerItem: OfferItem) {
        item = offerItem
        val option = offerItem.offer
        binding.mainLine.text = option.mainLine
        binding.price.text = option.price

        bindState()
    }

    fun updateItem(item: OfferItem) {
        this.item = item
        bindState()
    }

    init {
        binding.root.setOnClickListener {
            // Tapping a row that is already selected does nothing, with no announcement and no
            // callback.
            if (!item.selected) {
                AccessibilityHelper.announce(binding.root, item.offer.mainLine + " ${binding.root.context.getString(R.string.accessibility_label_selected_yes)}")

                listener.onOptionSelected(item.offer.mainLine)
            }
        }
    }

    private fun bindState() {
        binding.mainLineRadioButton.isChecked = item.selected

        // The description reads the text already shown in mainLine, so it depends on bind having
        // set that text first.
        binding.mainLine.contentDescription = "${
            binding.mainLine.context.getString(if (item.selected) R.string.accessibility_label_selected_yes else  R.string.accessibility_label_selected_no)
        } ${binding.mainLine.text}"

        // One font goes to the price, currency and main line, bold when the row is selected and
        // light otherwise.
        val font = ResourcesCompat.getFont(binding.root.context, if (item.selected) ch.ubique.sbb.lib.R.font.sbbweb_bold else ch.ubique.sbb.lib.R.font.sbbweb_light)
        binding.price.typeface = font
        binding.currency.typeface = font
        binding.mainLine.typeface = font
    }
}
