/*
 * Models one selectable product group for display: title texts, up to three offer selections for
 * leading, tailing or combined city legs, prices and per-traveler lines.
 */
package product.selection

import java.math.BigDecimal

/**
 * All properties are vals, so a changed group must be built with copy; prices use BigDecimal, and
 * promotionDiscountPrice may be null.
 */
internal data class ProductGroup(
        val groupId: String,
        val selected: Boolean,
        val selectedOptionIndex: Int,
        val title: String,
        val description: String?,
        val notification: String?,
        val tailingAndLeadingCityOffer: ProductOfferSelection?,
        val leadingCityOffer: ProductOfferSelection?,
        val tailingCityOffer: ProductOfferSelection?,
        val cheapestPrice: BigDecimal,
        val totalPrice: BigDecimal,
        val promotionDiscountPrice: BigDecimal?,
        val isCityToCityGroup: Boolean,
        val hasMultipleOffers: Boolean,
        val isFareNetworkZonesRelevant: Boolean,
        val mainTravelerHasFareNetworks: Boolean,
        val mainLineOfOffer: String?,
        val warning: String?,
        val travelerLinesList: List<TravelerLine>,
        val isAnonymousOffer: Boolean,
        val hasValidOffers: Boolean)
