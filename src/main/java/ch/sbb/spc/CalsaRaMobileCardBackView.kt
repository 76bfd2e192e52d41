/*
 * Renders the card's back with the customer number, a dash-grouped card number, a barcode and a QR
 * code. showCustomerData picks one of three outcomes: the invalid state when there is no security
 * element, the no-connection state when the virtual card is not ready or updateIfNeeded returns
 * true, or the codes themselves. showState is where the codes are hidden and the error text shown;
 * in the invalid case it also cancels the hosting context if it implements Cancelable.
 */
package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.bindings.spc.CalsaraCardBackBinding
import app.calsara.Cancelable
import app.calsara.CustomerData
import app.calsara.MobileTaskManager
import app.calsara.CalsaRaMobileManager
import app.calsara.CalsaRaUpdateScheduler
import app.ui.calsaRaTheme
import org.slf4j.LoggerFactory

/**
 * Custom view holding swiss pass card back view
 */
class CalsaRaMobileCardBackView
    /**
     * The generated overloads include the two-argument constructor that layout inflation calls.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        private val binding = CalsaraCardBackBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            val theme = context.calsaRaTheme()
            binding.rootLayout.setBackgroundColor(theme.backgroundColor)
            binding.cardQrcodeError.setBackgroundColor(theme.backgroundColor)
            binding.cardQrcodeError.setTextColor(theme.textColor)
            binding.sNumber.setTextColor(theme.textColor)
            binding.sNumber.setTypeface(theme.lightFont)
            binding.customerNumber.setTextColor(theme.textColor)
            binding.customerNumber.setTypeface(theme.lightFont)
        }

        // Every call first hides both codes and shows the error text; with both flags false, error
        // text and codes all end up hidden.
        private fun showState(
            isInvalid: Boolean,
            isNoConnection: Boolean,
        ) {
            binding.qrcodeImage.visibility = View.GONE
            binding.cardQrcodeError.visibility = View.VISIBLE
            binding.barcodeImageContainer.visibility = View.GONE
            if (isInvalid) {
                binding.cardQrcodeError.setText(R.string.error_spm_update_invalid)
                (context as? Cancelable)?.cancel()
            } else if (isNoConnection) {
                binding.cardQrcodeError.setText(R.string.error_spm_update_no_connection)
            } else {
                binding.cardQrcodeError.visibility = View.GONE
            }
        }

        // Groups from the left in threes and joins with dashes, so 123456789 becomes 123-456-789,
        // 1234567 becomes 123-456-7, and an empty string stays empty.
        fun formatCardNumber(sNumber: String): String = sNumber.chunked(3).joinToString("-")

        /**
         * Show and style the given customer data on the view
         * @param customerData Customer data
         */
        fun showCustomerData(customerData: CustomerData?) {
            // A null customerData and a null security element both lead to the invalid state.
            if (customerData?.securityElement == null) {
                showState(true, false)
            } else {
                customerData.securityElement?.customer?.let { binding.customerNumber.text = it.customerNumber }

                // A missing card number is formatted as an empty string, so the field is cleared
                // rather than left unchanged.
                customerData.securityElement?.card?.let { binding.sNumber.text = formatCardNumber(it.sNumber ?: "") }

                val virtualCardReady =
                    CalsaRaMobileManager.instance.isVirtualCardReady(customerData.securityElement, customerData.virtualCardId)

                if (virtualCardReady) {
                    // The barcode container is made visible here, but a following showState call
                    // hides it again.
                    customerData.barcodeBitmap?.let {
                        binding.barcodeImage.setImageBitmap(it)
                        binding.barcodeImageContainer.visibility = View.VISIBLE
                    }
                    // Without a QR bitmap, QR and error visibility keep whatever an earlier call
                    // set.
                    customerData.sNumberQrBitmap?.let {
                        // When updateIfNeeded returns true the QR is withheld, and the
                        // no-connection state hides the barcode as well.
                        if (CalsaRaUpdateScheduler.updateIfNeeded(context, MobileTaskManager.settings, customerData.securityElement, false)) {
                            showState(false, true)
                        } else {
                            binding.cardQrcodeError.visibility = View.GONE
                            binding.qrcodeImage.visibility = View.VISIBLE
                            binding.qrcodeImage.setImageBitmap(it)
                        }
                    }
                } else {
                    showState(false, true)
                }
                logger.info("show front customer data")
            }
        }

        companion object {
            private val logger = LoggerFactory.getLogger(CalsaRaMobileCardBackView::class.java)
        }
    }
