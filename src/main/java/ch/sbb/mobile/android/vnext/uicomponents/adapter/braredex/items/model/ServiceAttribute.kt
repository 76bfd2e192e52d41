/*
 * Pairs a required code with optional accessibility text, compared by value and written to a
 * Parcel as two strings in field order.
 */
package ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model

import android.os.Parcel
import android.os.Parcelable

class ServiceAttribute(val code: String, val accessibilityText: String?) : Parcelable {

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ServiceAttribute) return false

      if (code != other.code) return false
      if (accessibilityText != other.accessibilityText) return false

      return true
   }

   override fun hashCode(): Int {
      // code is non-null, so its hash seeds the result directly; the optional text adds 0 when
      // null.
      var result = code.hashCode()
      result = 31 * result + (accessibilityText?.hashCode() ?: 0)
      return result
   }

   override fun toString(): String {
      return "ServiceAttribute(code=$code, accessibilityText=$accessibilityText)"
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(code)
      parcel.writeString(accessibilityText)
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object CREATOR : Parcelable.Creator<ServiceAttribute> {
      override fun createFromParcel(parcel: Parcel): ServiceAttribute {
         // The !! throws NullPointerException if the first string read is null, which
         // writeToParcel cannot produce because code is a non-null String.
         return ServiceAttribute(parcel.readString()!!, parcel.readString())
      }

      override fun newArray(size: Int): Array<ServiceAttribute?> {
         return arrayOfNulls(size)
      }
   }
}
