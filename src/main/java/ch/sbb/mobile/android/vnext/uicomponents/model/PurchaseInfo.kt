/*
 * Holds display data for a purchase (titles, validity window, ticket type, class color, payment,
 * customers and a sum) and moves it through a Parcel. writeToParcel and createFromParcel walk the
 * constructor parameters in the same order. Adding or reordering a field needs the same change on
 * both sides, or every later value is read from the wrong position.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import java.time.LocalDateTime

data class PurchaseInfo(
      val title: String?,
      val accessibilityTitle: String?,
      val subtitle: String?,
      val validFrom: LocalDateTime?,
      val validUntil: LocalDateTime?,
      val ticketType: String?,
      @ColorRes
      val travelClassRes: Int?,
      val paymentText: String?,
      @DrawableRes
      val paymentTypeRes: Int?,
      val customers: List<PurchaseInfoCustomer>,
      val sumInChf: String?
) : Parcelable {
   override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(title)
      dest.writeString(accessibilityTitle)
      dest.writeString(subtitle)
      // LocalDateTime goes through Java serialization; null is allowed and is read back as null.
      dest.writeSerializable(validFrom)
      dest.writeSerializable(validUntil)
      dest.writeString(ticketType)

      // Nullable ints are written as a 0/1 presence flag, followed by the value only when present.
      // For example, travelClassRes 7 becomes 1 then 7, and null becomes just 0.
      if (travelClassRes == null) {
         dest.writeInt(0)
      } else {
         dest.writeInt(1)
         dest.writeInt(travelClassRes)
      }

      dest.writeString(paymentText)


      if (paymentTypeRes == null) {
         dest.writeInt(0)
      } else {
         dest.writeInt(1)
         dest.writeInt(paymentTypeRes)
      }

      // The customer count precedes the customer records so the reader knows how many to parse.
      dest.writeInt(customers.size)
      customers.forEach { it.writeToParcel(dest, flags) }
      dest.writeString(sumInChf)
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object CREATOR : Parcelable.Creator<PurchaseInfo> {
      override fun createFromParcel(parcel: Parcel): PurchaseInfo {

         return PurchaseInfo(
               parcel.readString(),
               parcel.readString(),
               parcel.readString(),
               parcel.readSerializable() as LocalDateTime?,
               parcel.readSerializable() as LocalDateTime?,
               parcel.readString(),
               if (parcel.readInt() == 0) null else parcel.readInt(),
               parcel.readString(),
               if (parcel.readInt() == 0) null else parcel.readInt(),

               parcel.let {
                  // Reads the count written by writeToParcel, then that many customers in their
                  // original order.
                  val list = mutableListOf<PurchaseInfoCustomer>()
                  repeat(it.readInt()) {
                     list.add(PurchaseInfoCustomer.CREATOR.createFromParcel(parcel))
                  }
                  list
               },
               parcel.readString()
         )
      }

      override fun newArray(size: Int): Array<PurchaseInfo?> {
         return arrayOfNulls(size)
      }
   }

}
