/*
 * Wraps a list of tickets, empty by default, for JSON through Moshi and for parceling. The parcel
 * holds the count, then each ticket as TicketDto writes it.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketConfirmationDto(val tickets: List<TicketDto> = emptyList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TicketConfirmationDto> {
        override fun createFromParcel(parcel: Parcel): TicketConfirmationDto {
            return TicketConfirmationDto(
                ArrayList<TicketDto>().apply {
                    // This count sets how many tickets TicketDto.CREATOR reads, and 0 yields an
                    // empty list.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(
                            TicketDto.CREATOR.createFromParcel(parcel)
                        )
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TicketConfirmationDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written before the tickets so the reader knows how many follow.
        parcel.writeInt(tickets.size)
        tickets.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
