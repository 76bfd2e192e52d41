/*
 * Shows one product group as a list row that switches between two modes: an unselected row with
 * the cheapest price, and a selected row with options, traveler prices, an optional promo row, a
 * total and a warning. bindItem does the full rebuild, including the city checkboxes. showPrice,
 * bindSelectable and bindOptionsGroup each swap in a new group and redraw only part of the row.
 * The current group, the city offers, the checkbox bindings and the two selection flags are held
 * between calls, so bindItem has to run before the partial binds can use the checkboxes. User
 * actions are forwarded to TicketOptionsListener.
 */
package app.fares.holder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckboxOptionBinding
import app.binding.ProductOptionTravelerBinding
import app.binding.TicketOptionsProductGroupBinding
import app.dates.AccessibilityHelper
import app.dates.Money
import app.extensions.CurrencyFormatter
import app.items.list.ProductGroupItem
import app.ui.helpers.animateToWrapContentHeight
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox.SelectionState
import product.selection.ProductGroup
import product.selection.ProductOfferSelection
import ticketing.options.TicketOptionsAdapter

internal class FareGroupViewHolder(
  private val binding: TicketOptionsProductGroupBinding,
  private val listener: TicketOptionsAdapter.TicketOptionsListener
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * One inflater is reused for every row and checkbox this holder adds to its containers.
   */
  private val inflater = LayoutInflater.from(binding.root.context)
  /**
   * This must be set by one of the bind methods before any click arrives, because every click
   * handler reads it.
   */
  private lateinit var group: ProductGroup
  /**
   * The leading and tailing offers fall back to defaultPair, the combined offer, when the group
   * has no offer for one side.
   */
  private var leadingCityPair: ProductOfferSelection? = null
  private var tailingCityPair: ProductOfferSelection? = null
  private var defaultPair: ProductOfferSelection? = null
  /**
   * These are set only when bindItem inflates the matching checkbox, and bindOptionSelection reads
   * them later.
   */
  private var leadingCityBinding: CheckboxOptionBinding? = null
  private var tailingCityBinding: CheckboxOptionBinding? = null
  /**
   * These mirror whether each city checkbox is fully checked. User changes update them, and so
   * does bindOptions after it redraws the boxes.
   */
  private var leadingSelection = false
  private var tailingSelection = false

  /**
   * Listeners are attached once for the life of the holder and read whichever group is current
   * when they fire.
   */
  init {
    binding.root.setOnClickListener(this::onGroupClick)
    binding.info.setOnClickListener(this::onDetailsClick)
    binding.chooseOffers.setOnClickListener(this::onSelectClick)
    binding.manageFareNetworks.setOnClickListener(this::onManageClick)
  }

  /**
   * Updates only the price part of the row, and leaves the title, selection state and options
   * untouched.
   */
  fun showPrice(group: ProductGroup) {
    this.group = group
    bindPrice()
  }

  /**
   * Rebinds the whole row. The title is set before bindSelectState because the content description
   * is built from the title text.
   */
  fun bindItem(item: ProductGroupItem) {
    this.group = item.group
    // bind the title
    binding.title.text = group.title
    // remove all option checkboxes
    binding.optionsContainer.removeAllViews()
    // in case of a 'city to city' option we show the option checkboxes
    if (group.isCityToCityGroup) {
      // we need 2 checkboxes for the leading and tailing city option
      defaultPair = group.tailingAndLeadingCityOffer
      // If leadingCityOffer is null, the combined offer is used, so both checkboxes can stand for
      // the same offer.
      leadingCityPair = group.leadingCityOffer ?: defaultPair
      leadingCityPair?.let {
        val optionBinding = CheckboxOptionBinding.inflate(inflater, binding.optionsContainer, true)
        optionBinding.root.setText("${binding.root.context.getString(R.string.label_city)} ${it.departure}")
        // When the group has only one offer, the checkbox is shown but cannot be changed.
        optionBinding.root.isEnabled = group.hasMultipleOffers
        optionBinding.root.addListener(this::onLeadingSelectionChanged)
        optionBinding.root.id = R.id.city_option_leading
        leadingCityBinding = optionBinding
      }
      tailingCityPair = group.tailingCityOffer ?: defaultPair
      tailingCityPair?.let {
        val optionBinding = CheckboxOptionBinding.inflate(inflater, binding.optionsContainer, true)
        optionBinding.root.setText("${binding.root.context.getString(R.string.label_city)} ${it.destination}")
        optionBinding.root.isEnabled = group.hasMultipleOffers
        optionBinding.root.addListener(this::onTailingSelectionChanged)
        optionBinding.root.id = R.id.city_option_tailing
        tailingCityBinding = optionBinding
      }
      binding.optionsContainer.visibility = View.VISIBLE
    } else {
      binding.optionsContainer.visibility = View.GONE
    }
    // bind the selection of the group
    bindSelectState(false)
  }

  /**
   * Unlike bindItem, this passes announce = true, so selecting the group is spoken, and it does
   * not rebuild the city checkboxes.
   */
  fun bindSelectable(group: ProductGroup, animate: Boolean) {
    this.group = group
    // bind the selection of the group
    bindSelectState(true)
    // animate
    if (animate) {
      binding.root.animateToWrapContentHeight()
    } else {
      // Without the animation, the height is set straight to WRAP_CONTENT so the row measures to
      // its new content.
      binding.root.layoutParams = binding.root.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
  }

  /**
   * Redraws only the options part of the row, for a group whose selection state has not changed.
   */
  fun bindOptionsGroup(group: ProductGroup, animate: Boolean) {
    this.group = group
    // bind the options of the group
    bindOptions()
    // animate
    if (animate) {
      binding.root.animateToWrapContentHeight()
    } else {
      binding.root.layoutParams = binding.root.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
  }

  private fun onLeadingSelectionChanged(checkbox: SbbCheckbox, state: SelectionState, triggerListener: Boolean) {
    // The handler stops when triggerListener is false, and bindOptionSelection applies its states
    // with false, so redrawing the boxes does not report back to the listener.
    if (!triggerListener) return
    // Only a fully checked state counts as selected. Every other state clears the flag.
    leadingSelection = if (state == SelectionState.ALL) true else false
    notifySelectionChanged()
  }

  private fun onTailingSelectionChanged(checkbox: SbbCheckbox, state: SelectionState, triggerListener: Boolean) {
    if (!triggerListener) return
    tailingSelection = if (state == SelectionState.ALL) true else false
    notifySelectionChanged()
  }

  private fun onGroupClick(view: View?) {
    // A tap on a group that is already selected is ignored.
    if (!group.selected)
      listener.onGroupClicked(group.groupId)
  }

  private fun onDetailsClick(view: View?) {
    listener.onTravelDateSelected(group.title, group.description)
  }

  private fun onSelectClick(view: View) {
    // selectedOptionIndex is passed through as is, which is -1 when no option is chosen.
    listener.onTravelerAdded(group.title, group.description, group.groupId, group.selectedOptionIndex)
  }

  private fun onManageClick(view: View) {
    listener.onWarningDismissed()
  }

  @SuppressLint("SetTextI18n")
  private fun bindOptions() {
    // the single not city options
    if (!group.isCityToCityGroup && !group.hasMultipleOffers) {
      // we need to show the main offer with description
      binding.mainline.text = group.mainLineOfOffer
      binding.mainline.visibility = if (binding.mainline.text.isNotEmpty()) View.VISIBLE else View.GONE
    }
    // we possibly show other options with selection
    binding.chooseOffers.visibility = if (group.hasMultipleOffers && !group.isCityToCityGroup) View.VISIBLE else View.GONE
    // we possibly show the button to manage fare networks
    binding.manageFareNetworks.visibility = if (group.isFareNetworkZonesRelevant) View.VISIBLE else View.GONE
    // For an anonymous offer the button stays visible but is disabled.
    binding.manageFareNetworks.isEnabled = !group.isAnonymousOffer
    binding.manageFareNetworks.setText(if (group.mainTravelerHasFareNetworks) R.string.verbundabo_edit_label else R.string.label_travel_add_my_passes_title)
    // the city options
    if (group.isCityToCityGroup) {
      // we possibly show the leading city option
      leadingSelection = (bindOptionSelection(leadingCityPair, leadingCityBinding))
      // the tailing city option
      tailingSelection = (bindOptionSelection(tailingCityPair, tailingCityBinding))
      binding.mainline.text = group.mainLineOfOffer
      binding.mainline.visibility = if (binding.mainline.text.isNotEmpty()) View.VISIBLE else View.GONE
      // in case of 'city to city' the 'variant not available' message shows while no option is selected
      binding.errorline.setText(R.string.label_variant_notavailable)
      // -1 in selectedOptionIndex means no option is selected.
      binding.errorline.visibility = if (group.selectedOptionIndex == -1) View.VISIBLE else View.GONE
    } else {
      if (group.hasMultipleOffers) {
        // we might need to show the message
        binding.errorline.visibility = View.GONE
        // With several offers and nothing chosen (index -1), the hint text replaces the offer
        // line. Once an option is picked, that option's main line shows instead.
        binding.mainline.text = if (group.selectedOptionIndex == -1)
          binding.root.context.getString(R.string.label_moreoptionsavailable)
        else
          group.mainLineOfOffer
        binding.mainline.visibility = View.VISIBLE
      } else {
        binding.errorline.visibility = View.GONE
      }
    }
    // bind the button with the appropriate text
    binding.chooseOffers.text = if (group.selectedOptionIndex == -1)
      binding.root.context.getString(R.string.label_choose)
    else
      binding.root.context.getString(R.string.label_change)
    // The bold font is loaded once here and reused for the single-traveler price and for the total
    // row.
    val typeFace = ResourcesCompat.getFont(binding.price.context, ch.ubique.sbb.lib.R.font.sbbweb_bold)
    // the price per traveler
    val count = group.travelerLinesList.size
    // The container is cleared first, so a repeated bind does not add the same rows twice.
    binding.travelersContainer.removeAllViews()
    // Without valid offers no rows are added, so selectSpace is hidden further down.
    if (group.hasValidOffers) {
      group.travelerLinesList.forEach { line ->
        val travelerBinding = ProductOptionTravelerBinding.inflate(inflater, binding.travelersContainer, true)
        val context = travelerBinding.root.context
        travelerBinding.traveler.text = line.buildLabel(context)
        if (line.validOffer) {
          if (group.isFareNetworkZonesRelevant) {
            travelerBinding.subline.text = line.traveler?.describeTravelCards(context)
            travelerBinding.subline.visibility = if (travelerBinding.subline.text.isNotEmpty()) View.VISIBLE else View.GONE
          }
          // A promo row is appended below this traveler, and the traveler's price is made bold
          // only when no promo applies.
          travelerBinding.price.text = line.price
          //check for discount lines
          if (count == 1) {
            val promoPrice = group.promotionDiscountPrice
            if (promoPrice != null) {
              val promoBinding = ProductOptionTravelerBinding.inflate(inflater, binding.travelersContainer, true)
              // The dash is put in front of the currency text that came with the inflated layout,
              // marking this row as a deduction.
              promoBinding.currency.text = "\u2013 ${promoBinding.currency.text}"
              promoBinding.traveler.setText(R.string.label_promocode_discount)
              promoBinding.price.text = CurrencyFormatter.formatAmount(promoPrice)
              // The delete icon makes the price tappable, and a tap goes through onDiscountClick
              // to onPromoClicked.
              promoBinding.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete, 0)
              promoBinding.price.isEnabled = true
              promoBinding.price.setOnClickListener(this::onDiscountClick)
            } else {
              travelerBinding.currency.typeface = typeFace
              travelerBinding.price.typeface = typeFace
            }
          }
        } else {
          // For an invalid offer the currency is hidden and an alert icon is shown next to the
          // price.
          travelerBinding.currency.visibility = View.GONE
          travelerBinding.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_alert, 0)
        }
      }
      // and the total
      if (binding.travelersContainer.childCount > 1) {
        val totalPrice = group.totalPrice
        // A total of zero adds no total row.
        if (totalPrice != Money.zero()) {
          val totalBinding = ProductOptionTravelerBinding.inflate(inflater, binding.travelersContainer, true)
          totalBinding.traveler.setText(R.string.label_total)
          totalBinding.price.text = CurrencyFormatter.formatAmount(totalPrice)
          totalBinding.traveler.typeface = typeFace
          totalBinding.currency.typeface = typeFace
          totalBinding.price.typeface = typeFace
          totalBinding.root.id = R.id.price_total
        }
      }
    }
    // show or hide certain elements
    binding.priceSpace.visibility = if (binding.mainline.visibility == View.VISIBLE || binding.optionsContainer.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    binding.selectSpace.visibility = if (binding.travelersContainer.childCount > 0) View.VISIBLE else View.GONE
    binding.warningGroup.visibility = if (!group.warning.isNullOrEmpty()) View.VISIBLE else View.GONE
    binding.warning.text = group.warning
  }

  /**
   * Checks or unchecks one city box and returns whether it is checked. Example: leading index 0,
   * tailing 1, combined 2. With a selected index of 2, both boxes are checked. With a selected
   * index of 0, only the leading box is checked.
   */
  private fun bindOptionSelection(offer: ProductOfferSelection?, binding: CheckboxOptionBinding?): Boolean {
    // Index of the combined offer, or null when there is none; if it is the selected option, both
    // checkboxes are checked.
    val tailingIndex = defaultPair?.offerIndexInProductOption
    // When the offer or its checkbox is missing, nothing is drawn and false is returned.
    return if (offer != null && binding != null) {
      // null for a missing combined offer never matches a selectedOptionIndex of -1, so no box
      // is checked when nothing is selected.
      if (offer.offerIndexInProductOption == group.selectedOptionIndex || tailingIndex == group.selectedOptionIndex) {
        binding.root.applySelection(SelectionState.ALL, false)
        return true
      } else {
        binding.root.applySelection(SelectionState.NONE, false)
        return false
      }
    } else {
      false
    }
  }

  private fun bindSelectState(announce: Boolean) {
    // A selected group gets a bold title and an unselected one a light title.
    val typeFace = if (group.selected) ch.ubique.sbb.lib.R.font.sbbweb_bold else ch.ubique.sbb.lib.R.font.sbbweb_light
    // we bind the radio button and also make the group bold or not
    binding.titleRadioButton.isChecked = group.selected
    binding.title.typeface = ResourcesCompat.getFont(binding.title.context, typeFace)
    // describe the selection state for accessibility
    val a11yStringId = if (group.selected) R.string.accessibility_label_selected_yes else R.string.accessibility_label_selected_no
    // The content description joins the title and the yes/no label, separated by a space.
    binding.title.contentDescription = binding.title.text.toString() + " " + binding.title.context.getString(a11yStringId)
    // The announcement is made only when a caller asks for it and the group is selected.
    if (announce && group.selected) {
      AccessibilityHelper.announce(binding.title, binding.title.context.getString(a11yStringId))
    }
    // if selected, we show the selectable elements and hide the price group
    if (group.selected) {
      binding.selectGroup.visibility = View.VISIBLE
      binding.priceGroup.visibility = View.GONE
      bindOptions()
    } else {
      // An unselected group hides its warning and selectable parts and shows only the cheapest
      // price.
      binding.warningGroup.visibility = View.GONE
      binding.selectGroup.visibility = View.GONE
      bindPrice()
    }
  }

  private fun bindPrice() {
    // the cheapest price if not zero
    val hasPrice = (group.cheapestPrice != Money.zero())
    binding.priceGroup.visibility = if (hasPrice) View.VISIBLE else View.GONE
    if (hasPrice) {
      // A group with several offers uses label_abchf, and a group with a single offer uses
      // label_chf.
      binding.currency.setText(if (group.hasMultipleOffers) R.string.label_abchf else R.string.label_chf)
      binding.price.text = CurrencyFormatter.formatAmount(group.cheapestPrice)
    }
  }

  /**
   * Example: both boxes checked reports the combined offer's main line. Only the leading box
   * checked reports the leading offer. Neither box checked reports null.
   */
  private fun notifySelectionChanged() {
    // we select the one that has both marked, else the one for leading, else for tailing
    when {
      leadingSelection && tailingSelection -> defaultPair?.let { listener.onTravelerSelected(it.mainLine) }
      leadingSelection -> leadingCityPair?.let { listener.onTravelerSelected(it.mainLine) }
      tailingSelection -> tailingCityPair?.let { listener.onTravelerSelected(it.mainLine) }
      else -> listener.onTravelerSelected(null)
    }
  }

  /**
   * The delete icon on the promo row is routed here.
   */
  private fun onDiscountClick(view: View) {
    listener.onPromoClicked()
  }
}
