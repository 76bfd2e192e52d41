/*
 * Three parcelable variants (Connection, Station and Product) form a closed set that can be passed
 * through an Android Parcel. Each variant writes its fields to the parcel in a fixed order, and
 * its CREATOR reads them back in that same order, so the writer and the reader must always change
 * together. Each variant also defines equals, hashCode and toString over all of its constructor
 * fields, so two instances with the same values compare equal and hash alike, much like a data
 * class.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import java.time.LocalDate

sealed class OfferType : Parcelable {
    class Connection(val appId: String?, val reconstructionContext: String?, val reconstructionDate: LocalDate?, val saveAsMyTrip: Boolean = true) : OfferType() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(appId)
                writeString(reconstructionContext)
                // The LocalDate is sent as a Serializable, so a null date is written and read back
                // as null.
                writeSerializable(reconstructionDate)
                // The flag is stored as 1 or 0, and CREATOR decodes any non-zero value as true.
                writeInt(if (saveAsMyTrip) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Connection) return false
            if (appId != other.appId) return false
            if (reconstructionContext != other.reconstructionContext) return false
            if (reconstructionDate != other.reconstructionDate) return false
            return saveAsMyTrip == other.saveAsMyTrip
        }

        override fun hashCode(): Int {
            // appId is nullable, and Kotlin's hashCode on a null reference gives 0, which matches
            // the explicit ?: 0 used for the other nullable fields.
            var result = appId.hashCode()
            result = 31 * result + (reconstructionContext?.hashCode() ?: 0)
            result = 31 * result + (reconstructionDate?.hashCode() ?: 0)
            // This uses the same 31-multiplier scheme as the other fields, so Connections that are
            // equal under equals also get the same hash.
            result = 31 * result + (if (saveAsMyTrip) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Connection(appId=$appId, reconstructionContext=$reconstructionContext, reconstructionDate=$reconstructionDate, saveAsMyTrip=$saveAsMyTrip)"
        }


        companion object CREATOR : Parcelable.Creator<Connection> {
            override fun createFromParcel(parcel: Parcel): Connection = with(parcel) {
                // Reads the fields in exactly the order they were written: two strings, the
                // serialized date, then the int flag. Any mismatch would shift every field that
                // follows.
                Connection(readString(), readString(), readSerializable() as LocalDate?, readInt() != 0)
            }

            override fun newArray(size: Int): Array<Connection?> = arrayOfNulls(size)
        }

    }

    class Station(val placeDto: PlaceDto) : OfferType() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Delegates to PlaceDto's own Parcelable support and passes the flags through.
            parcel.writeParcelable(placeDto, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Station) return false

            if (placeDto != other.placeDto) return false

            return true
        }

        override fun hashCode(): Int {
            return placeDto.hashCode()
        }

        override fun toString(): String {
            return "Station(placeDto=$placeDto)"
        }

        companion object CREATOR : Parcelable.Creator<Station> {
            override fun createFromParcel(parcel: Parcel): Station = with(parcel) {
                // The class loader lets the parcel create the PlaceDto, and !! throws if the
                // parcel holds null instead of a place.
                Station(readParcelable(Station::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<Station?> = arrayOfNulls(size)
        }

    }

    class Product(val productName: String, val productId: String, val iconRes: Int) : OfferType() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(productName)
                writeString(productId)
                writeInt(iconRes)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Product) return false

            if (productName != other.productName) return false
            if (productId != other.productId) return false
            if (iconRes != other.iconRes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productName.hashCode()
            result = 31 * result + productId.hashCode()
            // iconRes is already an Int, so it is added directly without hashing.
            result = 31 * result + iconRes
            return result
        }

        override fun toString(): String {
            return "Product(productName=$productName, productId=$productId, iconRes=$iconRes)"
        }

        companion object CREATOR : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product = with(parcel) {
                // Both strings must have been non-null when they were written, or !! throws here.
                Product(readString()!!, readString()!!, readInt())
            }

            override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
        }

    }
}
