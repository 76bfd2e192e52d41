/*
 * Describes a place, such as a station, POI or address, with a display name, an optional external
 * id, a raw type code and coordinates kept as Long values. The raw type is read through PlaceType,
 * which accepts either the short code or the enum name. Equality, hashing and entity ids all use
 * that mapped type. Coordinates set to Long.MAX_VALUE mark the default location, which switches
 * the input type given to CylaTixView. Parcel writing and CREATOR handle the six fields in the
 * same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.connection.mapper.CoordinateConverter

import app.extensions.toSlug

import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView

import com.mapbox.mapboxsdk.geometry.LatLng

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PlaceDto(
    val displayName: String,
    val externalId: String?,
    internal val type: String,
    var longitude: Long = 0L,
    var latitude: Long = 0L,
    val mainVehicleType: String? = null,
) : Parcelable {
  enum class PlaceType(val type: String) {
    STATION("s"), POI("p"), ADDRESS("a"), COORDINATES("c"), UNKNOWN("u");

    fun toShortString(): String {
      return type
    }

    companion object {
      fun fromTypeOrName(str: String?): PlaceType {
        // Matches a code such as "s" or a name such as "STATION". Null or any other string gives
        // UNKNOWN instead of failing.
        return PlaceType.values().firstOrNull { it.type == str || it.name == str } ?: UNKNOWN
      }
    }
  }

  val externalType: PlaceType
    get() = PlaceType.fromTypeOrName(type)
  /**
   * True only for COORDINATES places whose display name contains no comma.
   */
  val isCurrentLocationType: Boolean
    get() = externalType == PlaceType.COORDINATES && !displayName.contains(",")

  /**
   * Compares the mapped type rather than the raw string and leaves out both coordinates. A place
   * typed "s" therefore equals one typed "STATION" with the same name and ids, even if their
   * positions differ.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false

    other as PlaceDto

    if (displayName != other.displayName) return false
    if (externalId != other.externalId) return false
    if (mainVehicleType != other.mainVehicleType) return false
    if (externalType != other.externalType) return false

    return true
  }

  /**
   * Uses the same four values as equals, so equal places give equal hashes.
   */
  override fun hashCode(): Int {
    var result = displayName.hashCode()
    result = 31 * result + (externalId?.hashCode() ?: 0)
    result = 31 * result + (mainVehicleType?.hashCode() ?: 0)
    result = 31 * result + externalType.hashCode()
    return result
  }

  /**
   * Both coordinates must equal the marker. One matching coordinate is not enough.
   */
  val isDefaultLocation: Boolean
    get() = latitude == CURRENT_LOCATION_DEFAULT_LATITUDE && longitude == CURRENT_LOCATION_DEFAULT_LONGITUDE

  /**
   * Looser than equals: only the external id and display name count, so changes to type or vehicle
   * type are ignored.
   */
  fun isDifferentTo(other: PlaceDto): Boolean = externalId != other.externalId || displayName != other.displayName

  fun toDepDestPlaceInput(): CylaTixView.InputData = CylaTixView.InputData(
      displayName,
      if (isDefaultLocation) CylaTixView.InputType.LOCATION
      else CylaTixView.InputType.DEFAULT
  )

  fun toLatLng(): LatLng {
    // Latitude goes first in the LatLng constructor, and both Long values are converted through
    // CoordinateConverter.toDegrees.
    return LatLng(CoordinateConverter.toDegrees(latitude), CoordinateConverter.toDegrees(longitude))
  }

  fun toPlaceEntityId(): String {
    // Prefixes the slugged name with the one-letter code of the mapped type. For example, an
    // ADDRESS place starts with "a" and an unrecognised type starts with "u".
    return "${externalType.type}${displayName.toSlug()}"
  }

  override fun toString(): String {
    return "PlaceDto{displayName=$displayName, type=${externalType.name}, externalId=$externalId, latitute=$latitude, longitude=$longitude}"
  }

  /**
   * Writes the raw type string, not the mapped one. The field order here must match
   * createFromParcel exactly.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(displayName)
    parcel.writeString(externalId)
    parcel.writeString(type)
    parcel.writeLong(longitude)
    parcel.writeLong(latitude)
    parcel.writeString(mainVehicleType)
  }

  override fun describeContents(): Int = 0

  companion object {
    const val CURRENT_LOCATION_DEFAULT_LATITUDE = Long.MAX_VALUE
    const val CURRENT_LOCATION_DEFAULT_LONGITUDE = Long.MAX_VALUE

    @JvmField
    val CREATOR = object : Parcelable.Creator<PlaceDto> {
      // Reads follow the writeToParcel order, and the !! on displayName and type throws if the
      // parcel holds null in those positions.
      override fun createFromParcel(parcel: Parcel) = PlaceDto(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString())
      override fun newArray(size: Int) = arrayOfNulls<PlaceDto>(size)
    }
  }
}
