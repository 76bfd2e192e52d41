/*
 * Models one passenger's product offer, read from JSON by a Moshi adapter and passed between
 * Android components as a Parcelable. The offer may nest offers for fellow passengers. Prices
 * resolve through the promotion, then the base price, then zero, and the total adds the direct
 * fellow offers. Traveler matching compares name and birth-date strings. writeToParcel and
 * ProductOfferCreator must handle the fields in exactly the same order. Nested offers are preceded
 * by a count, and trip and promotion by a 0/1 presence flag.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import app.dates.Money
import app.extensions.CurrencyFormatter
import ch.sbb.mobile.android.vnext.common.model.ticketing.ChooseOffer
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import product.selection.TravelerLine

/**
 * Moshi generates the adapter at compile time, and the Kotlin defaults below apply when a key is
 * absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class ProductOfferDto(
	val offerId: String?,
	val productId: String?,
	val processId: String?,
	val passengerId: String?,
	val mainLine: String?,
	val subLine: String?,
	val lastName: String?,
	val firstName: String?,
	val dateOfBirth: String?,
	val travelClass: String?,
	val travelDay: String?,
	val travelTime: String?,
	val tripType: String?,
	val halfPrice: Boolean = false,
	val qualityOfService: String?,
	val leadingCityArea: Boolean = false,
	val tailingCityArea: Boolean = false,
	val price: BigDecimal?,
	val warning: String?,
	val dayValidityAdjustableFrom: String?,
	val dayValidityAdjustableUntil: String?,
	val checkSum: String?,
	val fellowPassengerOffers: List<ProductOfferDto> = emptyList(),
	val trip: ConnectionReferenceDto? = null,
	val promotion: PromotionDto? = null
) : Parcelable {

	/**
	 * A promotion's reducedPrice wins over the base price: price 20 with reducedPrice 15 gives 15.
	 * When both are null, the result is Money.zero().
	 */
	val effectivePrice: BigDecimal
		get() = promotion?.reducedPrice ?: price ?: Money.zero()

	val totalPrice: BigDecimal
		get() {
			// BigDecimal is immutable, so each add returns a new value that must be reassigned.
			var result = effectivePrice
			// Only direct fellow offers are added, not their own nested fellows: 15 + 10 + 8 gives
			// 33.
			fellowPassengerOffers.forEach { result = result.add(it.effectivePrice) }
			return result
		}

	fun coversAllTravelers(travelers: List<TravelerDto>): Boolean {
		// An empty traveler list yields true. Several travelers may match the same offer, because
		// no offer is consumed by a match.
		return travelers.all { traveler ->
			matchesTraveler(traveler) || fellowPassengerOffers.any { it.matchesTraveler(traveler) }
		}
	}

	@Suppress("UnnecessaryParentheses")
	fun matchesTraveler(traveler: TravelerDto): Boolean {
		// Comparison is exact string equality, and null equals null on each field.
		return (firstName == traveler.firstName) && (lastName == traveler.lastName) && (dateOfBirth == traveler.dateOfBirth)
	}

	fun toChooseOffer(): ChooseOffer {
		// requireNotNull throws IllegalArgumentException when mainLine is null, while a null price
		// stays null.
		return ChooseOffer(
			price = price?.let { CurrencyFormatter.formatAmount(it) },
			mainLine = requireNotNull(mainLine)
		)
	}

	fun toOfferModel(validOffer: Boolean, traveler: TravelerModel?): TravelerLine {
		return TravelerLine(
			price = price?.let { CurrencyFormatter.formatAmount(it) },
			halfPrice = halfPrice,
			traveler = traveler,
			validOffer = validOffer,
		)
	}

	/**
	 * copy() alone would share the fellow list. This recursively rebuilds it, but trip and
	 * promotion stay shared references.
	 */
	fun copyDeep(): ProductOfferDto {
		return copy(fellowPassengerOffers = fellowPassengerOffers.map { it.copyDeep() })
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(offerId)
		out.writeString(productId)
		out.writeString(processId)
		out.writeString(passengerId)
		out.writeString(mainLine)
		out.writeString(subLine)
		out.writeString(lastName)
		out.writeString(firstName)
		out.writeString(dateOfBirth)
		out.writeString(travelClass)
		out.writeString(travelDay)
		out.writeString(travelTime)
		out.writeString(tripType)
		// Booleans are written as 1/0 and read back as true for any nonzero value.
		out.writeInt(if (halfPrice) 1 else 0)
		out.writeString(qualityOfService)
		out.writeInt(if (leadingCityArea) 1 else 0)
		out.writeInt(if (tailingCityArea) 1 else 0)
		// Written as a Serializable so a null price survives the round trip.
		out.writeSerializable(price)
		out.writeString(warning)
		out.writeString(dayValidityAdjustableFrom)
		out.writeString(dayValidityAdjustableUntil)
		out.writeString(checkSum)
		// The count must precede the nested offers so the creator knows how many to read.
		out.writeInt(fellowPassengerOffers.size)
		fellowPassengerOffers.forEach {
			it.writeToParcel(out, flags)
		}
		// The presence flag lets the reader decide whether a nested object follows.
		if (trip == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			trip.writeToParcel(out, flags)
		}
		if (promotion == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			promotion.writeToParcel(out, flags)
		}
	}

	class ProductOfferCreator : Parcelable.Creator<ProductOfferDto> {
		override fun createFromParcel(parcel: Parcel): ProductOfferDto {
			val offerId = parcel.readString()
			val productId = parcel.readString()
			val processId = parcel.readString()
			val passengerId = parcel.readString()
			val mainLine = parcel.readString()
			val subLine = parcel.readString()
			val lastName = parcel.readString()
			val firstName = parcel.readString()
			val dateOfBirth = parcel.readString()
			val travelClass = parcel.readString()
			val travelDay = parcel.readString()
			val travelTime = parcel.readString()
			val tripType = parcel.readString()
			val halfPrice = parcel.readInt() != 0
			val qualityOfService = parcel.readString()
			val leadingCityArea = parcel.readInt() != 0
			val tailingCityArea = parcel.readInt() != 0
			val price = parcel.readSerializable() as BigDecimal?
			val warning = parcel.readString()
			val dayValidityAdjustableFrom = parcel.readString()
			val dayValidityAdjustableUntil = parcel.readString()
			val checkSum = parcel.readString()
			// The post-decrement loop below runs exactly amount times, and none when amount is
			// zero or negative.
			var amount = parcel.readInt()
			val amountOfFellowTravelers: MutableList<ProductOfferDto> = ArrayList(amount)
			while (amount-- > 0) {
				// Recurses through CREATOR, mirroring the recursive writeToParcel calls for fellow
				// offers.
				amountOfFellowTravelers.add(CREATOR.createFromParcel(parcel))
			}
			val trip: ConnectionReferenceDto?
			trip = if (parcel.readInt() == 0) null else ConnectionReferenceDto.CREATOR.createFromParcel(parcel)
			val promotion: PromotionDto?
			promotion = if (parcel.readInt() == 0) null else PromotionDto.CREATOR.createFromParcel(parcel)
			return ProductOfferDto(
				offerId = offerId,
				productId = productId,
				processId = processId,
				passengerId = passengerId,
				mainLine = mainLine,
				subLine = subLine,
				lastName = lastName,
				firstName = firstName,
				dateOfBirth = dateOfBirth,
				travelClass = travelClass,
				travelDay = travelDay,
				travelTime = travelTime,
				tripType = tripType,
				halfPrice = halfPrice,
				qualityOfService = qualityOfService,
				leadingCityArea = leadingCityArea,
				tailingCityArea = tailingCityArea,
				price = price,
				warning = warning,
				dayValidityAdjustableFrom = dayValidityAdjustableFrom,
				dayValidityAdjustableUntil = dayValidityAdjustableUntil,
				checkSum = checkSum,
				fellowPassengerOffers = amountOfFellowTravelers,
				trip = trip,
				promotion = promotion
			)
		}

		override fun newArray(size: Int): Array<ProductOfferDto?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@Suppress("unused") @JvmField val CREATOR: Parcelable.Creator<ProductOfferDto> = ProductOfferCreator()
	}
}
