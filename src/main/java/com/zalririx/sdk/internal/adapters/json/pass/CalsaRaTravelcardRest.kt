/*
 * Maps travelcard JSON onto the CalsaRaTravelcard domain interfaces through Gson field
 * annotations. The sealed base joins four data-class variants, and each one implements both the
 * base and one matching CalsaRaTravelcard subtype, so callers can branch over them exhaustively
 * with when. The JSON keys differ from the Kotlin property names, so the SerializedName values are
 * what must match the payload.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcard
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.domains.pass.zone.ZoneId
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.google.gson.annotations.SerializedName

/**
 * Keep holds these classes and their fields through code shrinking, because Gson finds the
 * annotated fields by reflection and would miss renamed or removed ones.
 */
@Keep
sealed class CalsaRaTravelcardRest : CalsaRaTravelcard {
    /**
     * This is the only variant with a zone list, read from the JSON key zoneIds into zones.
     */
    @Keep
    data class Zones(
        @SerializedName("id") override val id: String,
        @SerializedName("tariffId") override val tariffId: TariffId,
        @SerializedName("classLevel") override val classLevel: ClassLevel,
        @SerializedName("displayValidFrom") override val displayValidityStart: String,
        @SerializedName("displayValidTo") override val displayValidityEnd: String,
        @SerializedName("validFrom") override val validFrom: Instant,
        @SerializedName("validTo") override val validUntil: Instant,
        @SerializedName("zoneIds") override val zones: List<ZoneId>,
    ) : CalsaRaTravelcardRest(), CalsaRaTravelcard.Zones

    /**
     * Has the same fields as Zones minus the zone list and differs only in reporting
     * CalsaRaTravelcard.Tariff.
     */
    @Keep
    data class Tariff(
        @SerializedName("id") override val id: String,
        @SerializedName("tariffId") override val tariffId: TariffId,
        @SerializedName("classLevel") override val classLevel: ClassLevel,
        @SerializedName("displayValidFrom") override val displayValidityStart: String,
        @SerializedName("displayValidTo") override val displayValidityEnd: String,
        @SerializedName("validFrom") override val validFrom: Instant,
        @SerializedName("validTo") override val validUntil: Instant,
    ) : CalsaRaTravelcardRest(), CalsaRaTravelcard.Tariff

    /**
     * Its field layout matches Tariff exactly, so only the implemented interface tells the two
     * apart.
     */
    @Keep
    data class HalfFare(
        @SerializedName("id") override val id: String,
        @SerializedName("tariffId") override val tariffId: TariffId,
        @SerializedName("classLevel") override val classLevel: ClassLevel,
        @SerializedName("displayValidFrom") override val displayValidityStart: String,
        @SerializedName("displayValidTo") override val displayValidityEnd: String,
        @SerializedName("validFrom") override val validFrom: Instant,
        @SerializedName("validTo") override val validUntil: Instant,
    ) : CalsaRaTravelcardRest(), CalsaRaTravelcard.HalfFare

    /**
     * Has the shared fields only and is exposed as CalsaRaTravelcard.Unknown, so a when over this
     * sealed class keeps a branch for it.
     */
    @Keep
    data class Unknown(
        @SerializedName("id") override val id: String,
        @SerializedName("tariffId") override val tariffId: TariffId,
        @SerializedName("classLevel") override val classLevel: ClassLevel,
        @SerializedName("displayValidFrom") override val displayValidityStart: String,
        @SerializedName("displayValidTo") override val displayValidityEnd: String,
        @SerializedName("validFrom") override val validFrom: Instant,
        @SerializedName("validTo") override val validUntil: Instant,
    ) : CalsaRaTravelcardRest(), CalsaRaTravelcard.Unknown
}
