/*
 * Holds one product group as deserialized from JSON and turns it into a ProductGroup selection
 * model. toSelectionModel is the main path: it builds traveler lines for the selected option once,
 * summarizes the first city-area offers, and reads price, promotion, main line and warning through
 * findOffer. An option index of -1 or one past the list size counts as no selection, so every
 * lookup falls back to null, zero or an empty list. withTravelMode works on a copy and leaves the
 * receiver unchanged.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass
import app.dates.Money
import product.selection.ProductGroup
import product.selection.ProductOfferSelection
import product.selection.TravelerLine
import app.common.types.TravelMode
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ProductGroupDto(
    val groupId: String,
    val title: String,
    val description: String?,
    val notification: String?,
    val productOptions: List<ProductOptionDto> = listOf(),
    val mideTix: FareNetworkDto?,
    val mideTixZonesRelevant: Boolean = false,
) {
    /**
     * Flattens the offers of all options and takes the smallest totalPrice, for example 8.50 from
     * options priced [12.00, 8.50] and [9.00]; with no offers at all it falls back to
     * Money.zero().
     */
    val minPrice
        get() = productOptions.map { it.offers }
            .flatten()
            .map { it.totalPrice }
            .minOrNull()
            ?: Money.zero()

    // First offer of any option whose city-area flags match the requested ones
    private fun firstOfferSummary(
        isLeading: Boolean,
        isTailing: Boolean
    ): ProductOfferSelection? =
        productOptions.mapIndexedNotNull { index, productOptionDto ->

            productOptionDto.offers.firstOrNull {
                // Offers whose flags are null never match, because null equals neither true nor
                // false; the stored index is the option's position in productOptions, and the
                // earliest matching option wins.
                it.leadingCityArea == isLeading &&
                        it.tailingCityArea == isTailing
            }?.let { offerDto ->
                ProductOfferSelection(
                    offerIndexInProductOption = index,
                    mainLine = offerDto.mainLine,
                    departure = offerDto.trip?.departure,
                    destination = offerDto.trip?.destination
                )
            }

        }.firstOrNull()

    // Pairs each offer with a matching traveler; travelers left unmatched get a line without an offer
    private fun buildTravelerOffers(
        optionIndex: Int,
        toCheckTravelers: List<TravelerDto>
    ): List<TravelerLine> {
        // -1 and indexes at or past the list size fall through to the empty list at the end.
        if (optionIndex != -1 && optionIndex < productOptions.size) {
            // A mutable copy, so travelers can be claimed one at a time without touching the
            // caller's list; each traveler backs at most one offer.
            val alreadySelectedTraveler = toCheckTravelers.toMutableList()

            // Only the option's first offer and its fellow-passenger offers are paired; the main
            // offer comes first, so it claims the first matching traveler.
            val mainOffer = productOptions[optionIndex].offers.firstOrNull()
            return (mainOffer?.let { listOf(it).plus(it.fellowPassengerOffers) }.orEmpty())
                .mapNotNull { productOfferDto ->
                    alreadySelectedTraveler.firstOrNull {
                        productOfferDto.matchesTraveler(it)
                    }.let { traveler ->
                        if (traveler != null) {
                            // If the traveler has no model, the whole offer line is dropped by
                            // mapNotNull and the traveler stays unclaimed.
                            traveler.toTravelerModel()?.let {
                                alreadySelectedTraveler.remove(traveler)
                                // The flag is false only when effectivePrice equals zero; a price
                                // of 15 gives true, and a null price also gives true, because null
                                // is not equal to 0.
                                productOfferDto.toOfferModel(productOfferDto.effectivePrice?.compareTo(Money.zero()) != 0, it)
                            }
                        } else {
                            // With no matching traveler the offer still yields a line, with a null
                            // traveler.
                            productOfferDto.toOfferModel(productOfferDto.effectivePrice?.compareTo(Money.zero()) != 0, null)
                        }
                    }
                }.toMutableList().also { list ->
                    alreadySelectedTraveler.forEach { traveler ->
                        val travelerModel = traveler.toTravelerModel()
                        // Travelers left over get a line with no price and validOffer false, which
                        // keeps hasValidOffers false for them; travelers without a model are
                        // skipped.
                        travelerModel?.let { travelerModel ->
                            list.add(
                                TravelerLine(
                                    price = null,
                                    halfPrice = false,
                                    traveler = travelerModel,
                                    validOffer = false
                                )
                            )
                        }
                    }
                }
        }
        return emptyList()
    }

    /**
     * Options whose offers become empty after filtering by travel mode are removed, so indexes
     * into productOptions can shift afterwards.
     */
    fun withTravelMode(cacheTravelMode: TravelMode): ProductGroupDto {
        return this.copy(productOptions = productOptions.map { productOption -> productOption.filterByTravelMode(cacheTravelMode) }
            .filter { productOption -> productOption.offers.isNotEmpty() })
    }

    /**
     * Only options that have offers count, so one filled option plus one empty option gives false.
     */
    fun hasMultipleOptions() = productOptions.count { it.offers.isNotEmpty() } > 1

    /**
     * Without offerId this gives the option's first offer; an offerId that matches nothing gives
     * null.
     */
    fun findOffer(optionIndex: Int, offerId: String? = null) = if (optionIndex != -1
        && optionIndex < productOptions.size
    ) {
        if (offerId != null) {
            productOptions[optionIndex].offers.firstOrNull { offerDto -> offerDto.offerId == offerId }
        } else {
            productOptions[optionIndex].offers.firstOrNull()
        }
    } else {
        null
    }

    /**
     * True as soon as any offer is leading or tailing; null flags count as false.
     */
    fun hasSelectableOffer(): Boolean = productOptions.any { productOptionDto ->
        productOptionDto.offers.any { offerDto ->
            offerDto.leadingCityArea == true || offerDto.tailingCityArea == true
        }
    }

    /**
     * Traveler lines are built once and reused for hasValidOffers. The three summaries cover both
     * flags, leading only and tailing only; offers with neither flag are not summarized.
     */
    internal fun toSelectionModel(
        selected: Boolean,
        selectedOptionIndex: Int,
        mainTravelerHasFareNetworks: Boolean,
        toCheckTravelers: List<TravelerDto>,
        isAnonymousOffer: Boolean,
    ): ProductGroup {

        val travelerLine = buildTravelerOffers(selectedOptionIndex, toCheckTravelers)

        return ProductGroup(
            groupId = groupId,
            selected = selected,
            selectedOptionIndex = selectedOptionIndex,
            title = title,
            description = description,
            notification = notification,
            tailingAndLeadingCityOffer = firstOfferSummary(isLeading = true, isTailing = true),
            leadingCityOffer = firstOfferSummary(isLeading = true, isTailing = false),
            tailingCityOffer = firstOfferSummary(isLeading = false, isTailing = true),
            cheapestPrice = minPrice,
            totalPrice = getOfferPrice(selectedOptionIndex),
            promotionDiscountPrice = getPromotionValue(selectedOptionIndex),
            isCityToCityGroup = hasSelectableOffer(),
            hasMultipleOffers = hasMultipleOptions(),
            isFareNetworkZonesRelevant = mideTixZonesRelevant,
            mainTravelerHasFareNetworks = mainTravelerHasFareNetworks,
            mainLineOfOffer = findOffer(selectedOptionIndex)?.mainLine,
            warning = getOfferLabel(selectedOptionIndex),
            travelerLinesList = travelerLine,
            isAnonymousOffer = isAnonymousOffer,
            hasValidOffers = travelerLine.any { it.validOffer }
        )
    }

    /**
     * Null when there is no offer at the index or the offer has no promotion.
     */
    fun getPromotionValue(optionIndex: Int): BigDecimal? =
        findOffer(optionIndex)?.promotion?.discount

    /**
     * Falls back to zero rather than null, unlike getPromotionValue.
     */
    fun getOfferPrice(optionIndex: Int): BigDecimal =
        findOffer(optionIndex)?.totalPrice ?: Money.zero()

    /**
     * A warning made only of whitespace becomes an empty string, not null.
     */
    private fun getOfferLabel(optionIndex: Int): String? =
        findOffer(optionIndex)?.warning?.trim()
}
