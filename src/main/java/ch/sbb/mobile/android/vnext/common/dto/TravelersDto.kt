/*
 * Groups the user's own TravelerDto, me, with the other travelers and answers questions over the
 * whole group: listing, membership by name and birth date, whether me is stale, and a name
 * summary. Parcelling writes a presence flag for me, then a count and each other traveler, and
 * TravelersCreator reads them back in that order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.squareup.moshi.JsonClass
import product.selection.Travelers

@JsonClass(generateAdapter = true)
data class TravelersDto(
    val me: TravelerDto? = null,
    val others: List<TravelerDto> = emptyList()
) : Parcelable {

    /**
     * When present, me comes first, followed by others in their order; the returned list is a
     * copy.
     */
    fun getAllTravelers(): List<TravelerDto> {
        val list = mutableListOf<TravelerDto>()
        me?.let { list.add(it) }
        list.addAll(others)
        return list.toList()
    }

    fun containsTraveler(travelerModel: TravelerModel): Boolean {
        if (me?.matches(travelerModel) == true) {
            return true
        }
        return others.any { it.matches(travelerModel) }
    }

    /** True when a named "me" is not the signed-in traveler any more (a blank placeholder "me" is not outdated). */
    fun needsUpdate(loggedInTraveler: TravelerModel): Boolean =
        me?.let { !it.firstName.isNullOrEmpty() && !it.matches(loggedInTraveler) } == true

    fun toTravelersSummary(): Travelers {
        // meName is null when me is absent or its firstName is null or empty; otherwise first and
        // last name are joined with a space, so first "A" and last "B" give "A B".
        val meName = me?.let { m ->
            val firstName = m.firstName?.takeIf { it.isNotEmpty() }
            firstName?.let { "$it ${m.lastName}" }
        }

        val othersNames = others.map { traveler ->
            "${traveler.firstName} ${traveler.lastName}"
        }

        return Travelers(meName = meName, others = othersNames)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // 0 marks an absent me and 1 a present one, so the reader knows whether a TravelerDto
        // follows.
        if (me == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            me.writeToParcel(dest, flags)
        }

        dest.writeInt(others.size)
        others.forEach { it.writeToParcel(dest, flags) }
    }


    class TravelersCreator : Parcelable.Creator<TravelersDto> {
        override fun createFromParcel(parcel: Parcel): TravelersDto {
            val me = if (parcel.readInt() == 0) {
                null
            } else {
                TravelerDto.CREATOR.createFromParcel(parcel)
            }

            val otherSize = parcel.readInt()
            // Each other traveler is read with TravelerDto's own CREATOR, in the order
            // writeToParcel used.
            val others = List(otherSize) { TravelerDto.CREATOR.createFromParcel(parcel) }

            return TravelersDto(
                me = me,
                others = others
            )
        }

        override fun newArray(size: Int): Array<TravelersDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<TravelersDto> {
        override fun createFromParcel(parcel: Parcel): TravelersDto {
            return TravelersCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<out TravelersDto?> {
            return arrayOfNulls(size)
        }
    }
}
