/*
 * Holds an optional name, discount card and value string for one customer, compared by value and
 * written to a Parcel as three strings.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable

class PurchaseInfoCustomer(val name: String?, val discountCard: String?, val valueInChf: String?) : Parcelable {


   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PurchaseInfoCustomer) return false

      if (name != other.name) return false
      if (discountCard != other.discountCard) return false
      if (valueInChf != other.valueInChf) return false

      return true
   }

   override fun hashCode(): Int {
      // Each null field contributes 0 to the 31-multiplier hash, so a customer with all fields
      // null hashes to 0.
      var result = name?.hashCode() ?: 0
      result = 31 * result + (discountCard?.hashCode() ?: 0)
      result = 31 * result + (valueInChf?.hashCode() ?: 0)
      return result
   }

   override fun toString(): String {
      return "PurchaseInfoCustomer(name=$name, discountCard=$discountCard, valueInChf=$valueInChf)"
   }

   override fun describeContents(): Int {
      return 0
   }

   /**
    * PurchaseInfo calls this once for each entry of its customer list.
    */
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(name)
      parcel.writeString(discountCard)
      parcel.writeString(valueInChf)
   }

   companion object CREATOR : Parcelable.Creator<PurchaseInfoCustomer> {
      override fun createFromParcel(parcel: Parcel): PurchaseInfoCustomer {
         // Kotlin evaluates arguments left to right, so the three reads match writeToParcel's
         // name, discountCard, valueInChf order.
         return PurchaseInfoCustomer(parcel.readString(), parcel.readString(), parcel.readString())
      }

      override fun newArray(size: Int): Array<PurchaseInfoCustomer?> {
         return arrayOfNulls(size)
      }
   }
}
