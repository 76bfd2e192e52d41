/*
 * Works out which payment method the user should pay with and makes sure the user's payment
 * profile in the User service holds it. The only public entry, checkAndSetPaymentMethod, reads the
 * backend list from the repository and the cached state in PaymentPrefs. It picks a method, checks
 * it against the backend, builds a draft and, only when the profile is out of step, swaps the
 * profile's methods for the new one. The private suspend helpers turn the callback-based User
 * calls into suspending ones by handing the continuation to a result dispatcher. Whenever no
 * usable method can be found, the caller gets one of the exceptions built by
 * toNoPaymentMethodException.
 */
package app.weldario

import app.user.callbacks.CreatePaymentMethodResultDispatcher
import app.user.callbacks.CreatePaymentProfileResultDispatcher
import app.user.callbacks.DeletePaymentMethodResultDispatcher
import app.user.callbacks.GetPaymentProfileResultDispatcher
import app.user.callbacks.OrderPaymentMethodResultDispatcher
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodAvailableException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodSetException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNotFoundException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxUnsettledTransactionsException
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodDraft
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.services.User
import app.data.MobservRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.preferences.PaymentPrefs

/**
 * Shares a single PaymentPrefs instance between every step, so the cached method, its alias, the
 * incomplete flag and the last registered profile method id are read and written here across
 * calls.
 */
internal class PaymentMethodProcess(
    private val user: User,
    private val mobservRepository: MobservRepository,
    private val bravaZoPreferences: PaymentPrefs
) {

    /**
     * Picks the exception from the backend list. A null DTO or an empty list gives the "no method
     * available" exception, carrying the allowed methods from toAllowedPaymentMethods(true), or
     * two empty lists when the DTO is null. A non-empty list means methods exist but none is set,
     * so the "not set" exception is used instead.
     */
    private fun toNoPaymentMethodException(paymentMethods: PaymentMethodsDto?): Exception {
        return if (paymentMethods?.paymentMethods.isNullOrEmpty()) {
            ZalririxNoPaymentMethodAvailableException(
                paymentMethods?.toAllowedPaymentMethods(true)
                    ?: AllowedPaymentMethodsPerRole(
                        emptyList(),
                        emptyList()
                    )
            )
        } else {
            ZalririxNoPaymentMethodSetException()
        }
    }

    /**
     * Runs entirely on the IO dispatcher and either returns normally or throws, so callers treat a
     * normal return as "payment method ready".
     */
    suspend fun checkAndSetPaymentMethod() {
        withContext(Dispatchers.IO) {
            // A repository failure becomes null rather than an error. With nothing cached, the
            // call then throws the "available" exception with empty lists. With a cached method,
            // it goes on using the cache.
            val paymentMethods = try {
                mobservRepository.getUserPaymentMethods()
            } catch (ex: Exception) {
                null
            }

            val backendPaymentMethods = paymentMethods?.paymentMethods

            val sdkPaymentMethod = bravaZoPreferences.paymentMethod

            // A cached method always wins. Without one, a backend list of exactly one entry is
            // picked and cached. Zero entries, two or more, or a null list all throw.
            val paymentMethod = if (sdkPaymentMethod != null) {
                sdkPaymentMethod
            } else {
                if (backendPaymentMethods?.size == 1) {
                    val onlyPaymentMethod = backendPaymentMethods.first()

                    bravaZoPreferences.paymentMethod = onlyPaymentMethod

                    onlyPaymentMethod
                } else {
                    throw toNoPaymentMethodException(paymentMethods)
                }
            }

            // When the backend list is null, `?: true` makes this false, so an unreachable backend
            // never evicts the cached method. Only a list that lacks the identifier counts as
            // different.
            val hasSdkDifferentPaymentMethod =
                !(backendPaymentMethods?.any { it.identifier == paymentMethod.identifier } ?: true)

            if (hasSdkDifferentPaymentMethod) {
                // Wipes the encrypted prefs before throwing, so the next call starts with no
                // cached method.
                bravaZoPreferences.clearEncryptedPrefs()

                throw toNoPaymentMethodException(paymentMethods)
            }

            val isCurrentPaymentMethodIncomplete =
                bravaZoPreferences.isPaymentMethodIncomplete

            // An incomplete cached method is swapped for the backend's copy with the same
            // identifier, and the flag is cleared. A null backend list or a missing identifier
            // throws.
            val paymentMethodToBeSetup = if (isCurrentPaymentMethodIncomplete) {
                val usePaymentMethod =
                    backendPaymentMethods?.find { it.identifier == paymentMethod.identifier }
                if (usePaymentMethod == null) {
                    throw toNoPaymentMethodException(paymentMethods)
                } else {
                    bravaZoPreferences.paymentMethod = usePaymentMethod
                    bravaZoPreferences.isPaymentMethodIncomplete = false
                    usePaymentMethod
                }
            } else {
                paymentMethod
            }

            // Only a NotFound result leads to a new profile being created. Any other failure from
            // getPaymentProfile propagates.
            val paymentProfile =
                try {
                    getPaymentProfile()
                } catch (e: ZalririxNotFoundException) {
                    createPaymentProfile()
                }

            val lastPaymentMethodId = bravaZoPreferences.paymentProfilePaymentMethodId
            val currentDareometricPaymentMethods =
                paymentProfile.billingAccount().ownerInfo()?.paymentMethods()
            val firstDareometricPaymentMethodId =
                currentDareometricPaymentMethods?.firstOrNull()?.id?.value()
            // With a stored id of "A", a profile whose first method is "A" needs nothing. A first
            // method of "B", or an empty profile, forces re-registration.
            val needsRegistration =
                firstDareometricPaymentMethodId == null || firstDareometricPaymentMethodId != lastPaymentMethodId

            if (!needsRegistration) {
                return@withContext
            }

            // First tries with the alias already cached. If that yields no draft, it fetches the
            // alias, caches both the method and the alias, and then retries. A second null means
            // the type itself is unusable, so it throws.
            val paymentMethodDraft = paymentMethodToBeSetup.toPaymentMethodDraft() ?: run {
                val userPaymentMethodAlias = try {
                    mobservRepository.getUserPaymentMethodAlias(
                        paymentMethodToBeSetup.identifier
                    )
                } catch (t: Throwable) {
                    throw toNoPaymentMethodException(paymentMethods)
                }

                bravaZoPreferences.paymentMethod = paymentMethodToBeSetup
                bravaZoPreferences.setAliasCc(
                    paymentMethodToBeSetup.identifier,
                    userPaymentMethodAlias.aliasCC
                )

                paymentMethodToBeSetup.toPaymentMethodDraft()
                    ?: throw toNoPaymentMethodException(paymentMethods)
            }

            // Payment methods with unsettled transactions cannot be deleted; they are kept and reordered behind the new one
            var needToRepriorizePaymentMethods = false
            // Keeps, in profile order, the ids that could not be deleted because of unsettled
            // transactions.
            val lastValidPaymentMethods = mutableListOf<PaymentMethodId>()
            currentDareometricPaymentMethods?.forEach {
                try {
                    // Any deletion failure other than unsettled transactions propagates. That
                    // stops the loop before a new method is created, and earlier deletions stay
                    // done.
                    deletePaymentMethod(
                        paymentMethodId = it.id,
                        paymentProfile = paymentProfile
                    )
                } catch (e: ZalririxUnsettledTransactionsException) {
                    needToRepriorizePaymentMethods = true
                    lastValidPaymentMethods.add(it.id)
                }
            }

            val newDareometricPaymentMethod =
                createPaymentMethod(
                    paymentMethodDraft = paymentMethodDraft,
                    paymentProfile = paymentProfile
                )

            // Stores the new id so the next call's comparison sees the profile as up to date while
            // this method stays first.
            bravaZoPreferences.paymentProfilePaymentMethodId = newDareometricPaymentMethod.id.value()

            if (needToRepriorizePaymentMethods) {
                // Puts the new method in front of the survivors. For example, kept [B, C] becomes
                // [New, B, C], so the new one takes priority.
                lastValidPaymentMethods.add(0, newDareometricPaymentMethod.id)

                val paymentMethodsOrdering =
                    PaymentMethodsOrdering.create(lastValidPaymentMethods)

                orderPaymentMethods(
                    paymentMethodsOrdering = paymentMethodsOrdering,
                    paymentProfile = paymentProfile
                )
            }
        }
    }

    /**
     * Returns null when the type is unknown or not supported by BravaZo, or when no alias is
     * cached for this identifier.
     */
    private fun PaymentMethodDto.toPaymentMethodDraft(): PaymentMethodDraft? {
        // Returns null when the type string maps to no known PaymentMethod2 value.
        val paymentMethod =
            PaymentMethod2.fromIdentifier(this.datatransPaymentMethodType) ?: return null
        if (!paymentMethod.isSupportedByBravaZo()) {
            return null
        }
        // Returns null when no alias is cached under this identifier, which makes the caller fetch
        // and cache one.
        val cacheAliasCc =
            bravaZoPreferences.getAliasCc(
                this.identifier
            ) ?: return null

        // Card types need expiry month, year and main line and fail with a NullPointerException if
        // any is missing; PostFinance, MELRIVEL and Byjuno need only the alias.
        return when (paymentMethod) {
            // Uses the cached alias as the card token, with expiry and main line taken from the
            // DTO.
            PaymentMethod2.VISA -> PaymentMethodDraft.Visa(
                cacheAliasCc,
                PaymentProviderType.DATATRANS,
                PaymentMethodExpiry.create(
                    this.expiryMonth!!,
                    this.expiryYear!!
                ),
                this.mainLine!!
            )

            PaymentMethod2.MASTER_CARD -> PaymentMethodDraft.MasterCard(
                cacheAliasCc,
                PaymentProviderType.DATATRANS,
                PaymentMethodExpiry.create(
                    this.expiryMonth!!,
                    this.expiryYear!!
                ),
                this.mainLine!!
            )

            PaymentMethod2.AMERICAN_EXPRESS -> PaymentMethodDraft.AmericanExpress(
                cacheAliasCc,
                PaymentProviderType.DATATRANS,
                PaymentMethodExpiry.create(
                    this.expiryMonth!!,
                    this.expiryYear!!
                ),
                this.mainLine!!
            )

            PaymentMethod2.POST_FINANCE_CARD -> PaymentMethodDraft.PostFinance(
                cacheAliasCc,
                PaymentProviderType.DATATRANS
            )

            PaymentMethod2.REKA -> PaymentMethodDraft.Reka(
                cacheAliasCc,
                PaymentProviderType.DATATRANS,
                PaymentMethodExpiry.create(
                    this.expiryMonth!!,
                    this.expiryYear!!
                ),
                this.mainLine!!
            )

            PaymentMethod2.MELRIVEL -> PaymentMethodDraft.Melrivel(
                cacheAliasCc,
                PaymentProviderType.DATATRANS
            )

            PaymentMethod2.BYJUNO -> PaymentMethodDraft.Byjuno(
                cacheAliasCc,
                PaymentProviderType.DATATRANS
            )

            else -> null
        }
    }

    /**
     * Suspends until GetPaymentProfileResultDispatcher completes the continuation. A NotFound
     * error arriving this way is what makes the caller create a profile.
     */
    private suspend fun getPaymentProfile(): PaymentProfile =
        suspendCancellableCoroutine { cont ->
            user.getPaymentProfile(GetPaymentProfileResultDispatcher(cont))
        }

    /**
     * Wraps profile creation the same way. It is only reached after getPaymentProfile has thrown
     * NotFound.
     */
    private suspend fun createPaymentProfile(): PaymentProfile =
        suspendCancellableCoroutine { cont ->
            user.createPaymentProfile(CreatePaymentProfileResultDispatcher(cont))
        }

    /**
     * Registers the draft under the profile's id and resumes with the created PaymentMethod, whose
     * id the caller then stores.
     */
    private suspend fun createPaymentMethod(
        paymentMethodDraft: PaymentMethodDraft,
        paymentProfile: PaymentProfile
    ): PaymentMethod =
        suspendCancellableCoroutine { cont ->
            user.createPaymentMethod(
                paymentProfile.id(),
                paymentMethodDraft,
                CreatePaymentMethodResultDispatcher(cont)
            )
        }

    /**
     * The Void? result is ignored. Only the exception type matters to the caller, which separates
     * unsettled transactions from other failures.
     */
    private suspend fun deletePaymentMethod(
        paymentMethodId: PaymentMethodId,
        paymentProfile: PaymentProfile
    ): Void? =
        suspendCancellableCoroutine { cont ->
            user.deletePaymentMethod(
                paymentProfile.id(),
                paymentMethodId,
                DeletePaymentMethodResultDispatcher(cont)
            )
        }

    /**
     * The returned list of ids is not used by checkAndSetPaymentMethod. Only success or failure
     * matters to it.
     */
    private suspend fun orderPaymentMethods(
        paymentMethodsOrdering: PaymentMethodsOrdering,
        paymentProfile: PaymentProfile
    ): List<PaymentMethodId> =
        suspendCancellableCoroutine { cont ->
            user.orderPaymentMethod(
                paymentProfile.id(),
                paymentMethodsOrdering,
                OrderPaymentMethodResultDispatcher(cont)
            )
        }
}
