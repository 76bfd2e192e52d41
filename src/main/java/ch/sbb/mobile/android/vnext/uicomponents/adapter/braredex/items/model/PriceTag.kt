/*
 * Holds a boolean flag and an optional price string, compared by value and written to a Parcel as
 * an int followed by the string.
 */
package ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model

import android.os.Parcel
import android.os.Parcelable

class PriceTag(val superSaver: Boolean, val price: String?) : Parcelable {

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PriceTag) return false

      if (superSaver != other.superSaver) return false
      if (price != other.price) return false

      return true
   }

   override fun hashCode(): Int {
      var result = if (superSaver) 1 else 0
      // A null price contributes 0, so two tags with null prices and the same flag hash alike.
      result = 31 * result + (price?.hashCode() ?: 0)
      return result
   }

   override fun toString(): String {
      return "PriceTag(superSaver=$superSaver, price=$price)"
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The flag is written as 1 or 0, and createFromParcel reads any nonzero int back as true;
      // both sides must keep the flag-then-price order.
      parcel.writeInt(if (superSaver) 1 else 0)
      parcel.writeString(price)
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object CREATOR : Parcelable.Creator<PriceTag> {
      override fun createFromParcel(parcel: Parcel): PriceTag {
         return PriceTag(parcel.readInt() != 0, parcel.readString())
      }

      override fun newArray(size: Int): Array<PriceTag?> {
         return arrayOfNulls(size)
      }
   }
}
