/*
 * Holds one traveler's name, birth date and three lists of abo DTOs, read from JSON via Moshi or
 * passed between Android components as a Parcelable. toTravelerModel turns it into a TravelerModel
 * by splitting the abos into CalsaRa and fare-network cards, while matches and hasAnyAbo let
 * callers compare and inspect it. writeToParcel and the creators must agree on one field order:
 * three strings, then a count followed by the entries for abos, userDefinedAbos and blueCardAbos,
 * in that order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class TravelerDto(
    val lastName: String? = null,
    val firstName: String? = null,
    val dateOfBirth: String? = null,
    val abos: List<TravelerAboDto> = emptyList(),
    val userDefinedAbos: List<TravelerAboDto> = emptyList(),
    val blueCardAbos: List<TravelerAboDto> = emptyList(),
) : Parcelable {

    /**
     * Returns null as soon as any of the three identity fields is null; a built model always has a
     * null id and is never marked as logged in.
     */
    fun toTravelerModel(): TravelerModel? {
        val familyName = lastName ?: return null
        val firstName = firstName ?: return null
        val dateOfBirth = dateOfBirth ?: return null

        // A set, so equal cards coming from abos and blueCardAbos collapse into one entry.
        val calsaRaCards = mutableSetOf<CalsaRaTravelCardModel>()

        abos.mapNotNull { it.toCalsaRaTravelCard(blueCard = false) }.let { calsaRaCards.addAll(it) }

        blueCardAbos.mapNotNull { it.toCalsaRaTravelCard(blueCard = true) }.let { calsaRaCards.addAll(it) }


        val fareNetworkCards = mutableSetOf<FareNetworkTravelCardModel>()
        var isEmployee = TicketType.NONE
        // Each user-defined abo may yield an employee ticket type, a card, both or neither; when
        // several yield a type the last one wins, and NONE stays if none does.
        userDefinedAbos.forEach {
            val (employee, card) = it.getTravelCardPair()
            employee?.let { isEmployee = it }
            card?.let { fareNetworkCards.add(card) }
        }

        return TravelerModel(
            id = null,
            familyName = familyName,
            firstName = firstName,
            dateOfBirth = dateOfBirth,
            travelCardType = isEmployee,
            isLoggedIn = false,
            fareNetworkTravelCards = fareNetworkCards,
            calsaRaTravelCards = calsaRaCards
        )
    }

    /**
     * Counts only abos that have a mideTix, so lists holding only abos without a network give
     * false.
     */
    fun hasAnyAbo(): Boolean {
        return abos.any { it.mideTix != null } ||
                userDefinedAbos.any { it.mideTix != null } ||
                blueCardAbos.any { it.mideTix != null }
    }

    /**
     * Exact, case-sensitive string equality on all three fields, with no trimming or normalising.
     */
    fun matches(travelerModel: TravelerModel): Boolean {
        return firstName == travelerModel.firstName &&
                lastName == travelerModel.familyName &&
                dateOfBirth == travelerModel.dateOfBirth
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastName)
        dest.writeString(firstName)
        dest.writeString(dateOfBirth)

        // Each list is written as its size followed by its entries, so the reader knows how many
        // entries to consume; for example, two abos and no other lists give 2, abo, abo, 0, 0.
        dest.writeInt(abos.size)
        abos.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(userDefinedAbos.size)
        userDefinedAbos.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(blueCardAbos.size)
        blueCardAbos.forEach { it.writeToParcel(dest, flags) }
    }

    class TravelerCreator : Parcelable.Creator<TravelerDto> {
        override fun createFromParcel(parcel: Parcel): TravelerDto {
            val lastName = parcel.readString()
            val firstName = parcel.readString()
            val dateOfBirth = parcel.readString()

            val aboSize = parcel.readInt()
            // Reads must follow writeToParcel's order exactly; a swapped list or a missing count
            // shifts every later read.
            val abos = List(aboSize) { parcelableCreator<TravelerAboDto>().createFromParcel(parcel) }

            val userDefinedAboSize = parcel.readInt()
            val userDefinedAbos = List(userDefinedAboSize) { parcelableCreator<TravelerAboDto>().createFromParcel(parcel) }

            val blueCardAboSize = parcel.readInt()
            val blueCardAbos = List(blueCardAboSize) { parcelableCreator<TravelerAboDto>().createFromParcel(parcel) }

            return TravelerDto(
                lastName = lastName,
                firstName = firstName,
                dateOfBirth = dateOfBirth,
                abos = abos,
                userDefinedAbos = userDefinedAbos,
                blueCardAbos = blueCardAbos
            )
        }

        override fun newArray(size: Int): Array<TravelerDto?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android looks up the CREATOR companion to rebuild the object; its createFromParcel hands the
     * work to a new TravelerCreator.
     */
    companion object CREATOR : Parcelable.Creator<TravelerDto> {
        override fun createFromParcel(parcel: Parcel): TravelerDto {
            return TravelerCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<out TravelerDto?> {
            return arrayOfNulls(size)
        }
    }
}
