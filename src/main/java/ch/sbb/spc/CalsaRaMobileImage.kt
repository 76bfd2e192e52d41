/*
 * Gson-mapped photo entry: an id and its data, both optional.
 */
package ch.sbb.spc

import com.google.gson.annotations.SerializedName

data class CalsaRaMobileImage(
    @SerializedName("photoId") val photoId: String? = null,
    @SerializedName("photoData") val photoData: String? = null
)
