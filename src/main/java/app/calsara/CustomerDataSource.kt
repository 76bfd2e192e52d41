/*
 * Produces an endless stream of CustomerData for display. The flow first suspends until the
 * manager's activation LiveData turns true, using a one-shot ManagerObserver to resume it. It then
 * reads the stored security element, turns it into bitmaps and an availability flag via
 * toCustomerData, emits the result, and waits for the element's barcode renewal interval before
 * looping again.
 */
package app.calsara

import androidx.lifecycle.Observer
import ch.sbb.spc.CalsaRaMobileSecurityElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CustomerDataSource(
    private val manager: CalsaRaMobileManager = CalsaRaMobileManager.instance,
    private val customerImageConverter: CustomerImageConverter = CustomerImageConverter()
) {

    val customerDataFlow: Flow<CustomerData> = flow {
        while (currentCoroutineContext().isActive) {
            // The !! throws NullPointerException if the LiveData holds no value yet, so activation
            // must have a value before collection starts.
            if (!manager.activationLiveData.value!!) {
                // Parks the loop until ManagerObserver resumes it. observeForever delivers an
                // already-set value at once, so a true value set just before registration still
                // resumes the loop.
                suspendCoroutine<Any?> { cont ->
                    // Wait for activation to be ready
                    val activationObserver = ManagerObserver(cont, manager)
                    manager.activationLiveData.observeForever(activationObserver)
                }
            }

            val securityElement = manager.getStoredSecurityElement()
            val nextUpdateInSeconds: Long
            if (securityElement != null) {
                emit(toCustomerData(securityElement))
                // Example: an interval of 60 is used as is, while 0 or a negative value falls back
                // to 30 seconds.
                nextUpdateInSeconds = securityElement.barcodeRenewalIntervalSeconds.toLong().takeIf { it > 0 }
                    ?: DEFAULT_BARCODE_RENEWAL_INTERVAL_SECONDS
            } else {
                // Emits an empty CustomerData so collectors learn the CalsaRa is gone rather
                // than keeping old data.
                emit(
                    CustomerData()
                )
                nextUpdateInSeconds = DEFAULT_BARCODE_RENEWAL_INTERVAL_SECONDS
            }
            // Converts seconds to milliseconds, so 30 becomes a 30,000 ms delay. Cancelling the
            // collector ends the delay, and the isActive check then stops the loop.
            delay(nextUpdateInSeconds * 1_000)
        }
    }

    /**
     * Resumes the waiting coroutine the first time activation reports true. False values are
     * ignored, so the wait continues.
     */
    class ManagerObserver(
        private val continuation: Continuation<Any?>,
        private val manager: CalsaRaMobileManager
    ) : Observer<Boolean> {

        override fun onChanged(t: Boolean) {
            if (t == true) {
                continuation.resume(null)
                // Unregistering right after the resume keeps a later true value from resuming the
                // same continuation a second time, which would throw.
                manager.activationLiveData.removeObserver(this)
            }
        }
    }

    /**
     * Builds display data for one element, and null yields an empty CustomerData. The bitmaps come
     * from the passed element, while the securityElement field is read again from the manager.
     */
    fun toCustomerData(securityElement: CalsaRaMobileSecurityElement?): CustomerData {
        if (securityElement == null) {
            return CustomerData()
        }

        val virtualCardId = manager.getVirtualCardId()
        // Any one failed check marks the CalsaRa as unavailable, though bitmaps are still built.
        val errorDetected = !manager.isVirtualCardReady(securityElement, virtualCardId) ||
                manager.isSecurityElementExpired(securityElement) ||
                manager.getCardNumber(securityElement).isEmpty()

        return CustomerData(
            securityElement = manager.getStoredSecurityElement(),
            virtualCardId = virtualCardId,
            customerBitmap = customerImageConverter.decodePhoto(securityElement),
            qrBitmap = manager.createQrCodeBitmap(securityElement, virtualCardId),
            sNumberQrBitmap = manager.createQrCodeLinkBitmap(securityElement),
            barcodeBitmap = manager.getCalsaRaMobileSecurityBitmap(securityElement),
            calsaRaAvailable = !errorDetected
        )
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(CustomerDataSource::class.java)

        /**
         * Barcode renewal interval used when the security element does not provide a positive one.
         */
        private const val DEFAULT_BARCODE_RENEWAL_INTERVAL_SECONDS = 30L
    }
}
