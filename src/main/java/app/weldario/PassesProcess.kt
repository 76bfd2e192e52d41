/*
 * Creates passes on the SDK user account from a traveler's travel cards, and can delete them
 * again. Each SDK call is wrapped as a suspending function that waits until its result dispatcher
 * resumes the coroutine. All of this work runs on the IO dispatcher. Every pass created in one run
 * shares the same validity window.
 */
package app.weldario

import app.user.callbacks.CreatePassResultDispatcher
import app.user.callbacks.DeletePassResultDispatcher
import app.user.callbacks.GetPassesResultDispatcher
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel.FilterMode
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxGAFoundException
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.pass.Pass
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass
import com.zalririx.sdk.api.domains.pass.zone.ZonePass
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.services.User
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.pass.TicketType

internal class PassesProcess(private val user: User) {

    suspend fun createPassesOf(traveler: TravelerModel) {
        withContext(Dispatchers.IO) {
            val ticketType = traveler.effectiveTravelCardType()
            // Both GA classes abort before any pass is created.
            if (ticketType == TicketType.GA_FIRST || ticketType == TicketType.GA_SECOND) {
                throw ZalririxGAFoundException()
            }
            // For example, with now = 1,000,000,000 ms, validFrom is 913,600,000 and validUntil is
            // 1,604,800,000.
            val now = System.currentTimeMillis()
            // Passes are valid from one day back until one week ahead
            val validFrom = Instant.ofEpochMilli(Date(now - DAY * 1).time)
            val validUntil = Instant.ofEpochMilli(Date(now + DAY * 7).time)
            // The half-fare pass uses a fixed tariff id and no class level, unlike the
            // fare-network passes.
            if (traveler.travelCardType == TicketType.HALBTAX) {
                HalfFarePass.create(TariffId.create("T-CH-half-fare"), validFrom, validUntil)
                    .let { createPass(it) }
            }
            // Passes are created one after another; a card without a zalririx id makes
            // requireNotNull throw, and passes created before it stay on the account.
            traveler.filterFareNetworkTravelCards(
                filterMode = FilterMode.BRAVAZO_SUPPORTED_WITHOUT_CALSARA
            ).forEach { travelCard ->
                buildPass(
                    validFrom,
                    validUntil,
                    requireNotNull(travelCard.zalririxId),
                    travelCard.toClassLevel(),
                    travelCard.zones
                )
                    .let { createPass(it) }
            }
        }
    }

    suspend fun deleteAll() {
        withContext(Dispatchers.IO) {
            // Only the page requested with Page.first(100) is read, so only the passes returned in
            // it are deleted.
            val passes = getPasses().items
            deleteAllPasses(passes)
        }
    }

    /**
     * Cancelling the calling coroutine ends the wait without a result.
     */
    private suspend fun getPasses(): PagedContainer<Pass> =
        suspendCancellableCoroutine { user.getPasses(Page.first(100), GetPassesResultDispatcher(it)) }

    private suspend fun createPass(pass: Pass): Pass =
        suspendCancellableCoroutine { user.createPass(pass, CreatePassResultDispatcher(it)) }

    private suspend fun deletePass(id: String): Void? =
        suspendCancellableCoroutine { user.deletePass(id, DeletePassResultDispatcher(it)) }

    /**
     * A pass without an id throws before its deletion, and the remaining passes are left in place.
     */
    private suspend fun deleteAllPasses(passes: List<Pass>) {
        withContext(Dispatchers.IO) {
            passes.forEach { pass ->
                deletePass(requireNotNull(pass.id()))
            }
        }
    }

    private fun buildPass(
        validFrom: Instant,
        validUntil: Instant,
        zalririxId: String,
        classLevel: ClassLevel,
        zones: Set<String>?,
    ): Pass {
        // A null or empty zone set gives a tariff pass; otherwise a zone pass lists the zones in
        // set iteration order.
        return when {
            zones.isNullOrEmpty() -> {
                TariffPass.create(TariffId.create(zalririxId), classLevel, validFrom, validUntil)
            }

            else -> {
                ZonePass.create(
                    TariffId.create(zalririxId),
                    classLevel,
                    validFrom,
                    validUntil,
                    zones.toList(),
                )
            }
        }
    }

    /**
     * Any class other than FIRST maps to second class.
     */
    private fun FareNetworkTravelCardModel.toClassLevel(): ClassLevel =
        if (travelClass == TravelClass.FIRST) {
            ClassLevel.FIRST
        } else {
            ClassLevel.SECOND
        }

    companion object {
        private const val DAY = 86_400_000L
    }
}
