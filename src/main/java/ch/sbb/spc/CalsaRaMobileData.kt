package ch.sbb.spc

import com.google.gson.annotations.SerializedName

/** The card holder as the travel-card server sends it with the security element. */
data class CalsaRaMobileData(
    @SerializedName("firstname") val firstname: String? = null,
    @SerializedName("lastname") val lastname: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("customerNumber") val customerNumber: String? = null,
)

/** The travel card of the security element; sNumber is its printed card number. */
data class CalsaRaMobileDataCard(
    @SerializedName("sNumber") val sNumber: String? = null,
)
