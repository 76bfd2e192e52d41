/*
 * Bundles a TransportIdentifier, an optional name and direction, and a set of ServiceAttribute
 * values into one value-compared Parcelable. writeToParcel hands the identifier and each attribute
 * to their own writeToParcel. createFromParcel reads them back through their CREATORs in exactly
 * that order, so the two methods must change together.
 */
package ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

class TransportInfo(
      val transportIdentifier: TransportIdentifier,
      val transportName: String?,
      val direction: String?,
      val serviceAttributes: MutableSet<ServiceAttribute>

) : Parcelable {

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TransportInfo) return false

      if (transportIdentifier != other.transportIdentifier) return false
      if (transportName != other.transportName) return false
      if (direction != other.direction) return false
      // Set equality ignores iteration order, so two infos holding the same attributes in a
      // different order still compare equal.
      if (serviceAttributes != other.serviceAttributes) return false

      return true
   }

   override fun hashCode(): Int {
      var result = transportIdentifier.hashCode()
      result = 31 * result + (transportName?.hashCode() ?: 0)
      result = 31 * result + (direction?.hashCode() ?: 0)
      result = 31 * result + serviceAttributes.hashCode()
      return result
   }

   override fun toString(): String {
      return "TransportInfo(transportIdentifier=$transportIdentifier, transportName=$transportName, direction=$direction, serviceAttributes=$serviceAttributes)"
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      transportIdentifier.writeToParcel(parcel, flags)
      parcel.writeString(transportName)
      parcel.writeString(direction)
      // The count is written before the elements so the reader knows how many ServiceAttribute
      // records follow; an empty set writes only 0.
      parcel.writeInt(serviceAttributes.size)
      serviceAttributes.forEach { it.writeToParcel(parcel, flags) }
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object CREATOR : Parcelable.Creator<TransportInfo> {
      override fun createFromParcel(parcel: Parcel): TransportInfo {
         val transportIdentifier = TransportIdentifier.CREATOR.createFromParcel(parcel)
         val transportName: String? = parcel.readString()
         val direction: String? = parcel.readString()
         val serviceAttributeCount = parcel.readInt()
         // Duplicates collapse here because ServiceAttribute equality compares code and text, so a
         // parcel holding the same pair twice yields a one-element set.
         val serviceAttributes = mutableSetOf<ServiceAttribute>()
         repeat(serviceAttributeCount) {
            serviceAttributes.add(ServiceAttribute.CREATOR.createFromParcel(parcel))
         }
         return TransportInfo(
               transportIdentifier, transportName, direction,
               serviceAttributes
         )
      }

      override fun newArray(size: Int): Array<TransportInfo?> {
         return arrayOfNulls(size)
      }
   }
}
