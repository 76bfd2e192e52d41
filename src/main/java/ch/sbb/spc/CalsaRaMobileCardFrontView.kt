/*
 * Renders the card's front with the customer photo and a QR code. showCustomerData shows the
 * invalid state without a security element and the no-connection state when the virtual card is
 * not ready or updateIfNeeded returns true; otherwise it shows the QR. showState hides the QR and
 * the photo before showing the error text. In the invalid case it also cancels the hosting context
 * when that context implements Cancelable.
 */
package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.bindings.spc.CalsaraCardFrontBinding
import app.calsara.Cancelable
import app.calsara.CustomerData
import app.calsara.MobileTaskManager
import app.calsara.CalsaRaMobileManager
import app.calsara.CalsaRaUpdateScheduler
import app.ui.calsaRaTheme
import org.slf4j.LoggerFactory

/**
 * Custom view holding swiss pass card front view
 */
class CalsaRaMobileCardFrontView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = CalsaraCardFrontBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val theme = context.calsaRaTheme()
        binding.rootLayout.setBackgroundColor(theme.backgroundColor)
        binding.qrcodeError.setBackgroundColor(theme.backgroundColor)
        binding.qrcodeError.setTextColor(theme.textColor)
    }

    /**
     * With both flags false, the error text, QR and photo all end up hidden.
     */
    private fun showState(isInvalid: Boolean, isNoConnection: Boolean) {
        binding.qrcode.visibility = View.GONE
        binding.qrcodeError.visibility = View.VISIBLE
        binding.customerImage.visibility = View.GONE
        if (isInvalid) {
            binding.qrcodeError.setText(R.string.error_spm_update_invalid)
            (context as? Cancelable)?.cancel()
        } else if (isNoConnection) {
            binding.qrcodeError.setText(R.string.error_spm_update_no_connection)
        } else {
            binding.qrcodeError.visibility = View.GONE
        }
    }

    /**
     * Show and style the given customer data on the view
     * @param customerData Customer data
     */
    fun showCustomerData(customerData: CustomerData?) {
        if (customerData?.securityElement == null) {
            showState(true, false)
        } else {
            // The photo is rounded with the customer_image_corner_radius dimension and made
            // visible; a later showState call in the same pass hides it again.
            customerData.customerBitmap?.let { customerBitmap ->
                val customerImageRounded = RoundedBitmapDrawableFactory.create(resources, customerBitmap)
                customerImageRounded.cornerRadius = resources.getDimension(R.dimen.customer_image_corner_radius)
                binding.customerImage.setImageDrawable(customerImageRounded)
                binding.customerImage.visibility = View.VISIBLE
            }

            val virtualCardReady = CalsaRaMobileManager.instance.isVirtualCardReady(customerData.securityElement, customerData.virtualCardId)

            if (virtualCardReady) {
                // Without a QR bitmap nothing changes, so QR and error visibility keep their state
                // from earlier calls.
                customerData.qrBitmap?.let {
                    // A true result from updateIfNeeded takes precedence over a ready card, so the
                    // QR is withheld and the no-connection text is shown.
                    if (CalsaRaUpdateScheduler.updateIfNeeded(context, MobileTaskManager.settings, customerData.securityElement, false)) {
                        showState(false, true)
                    } else {
                        binding.qrcodeError.visibility = View.GONE
                        binding.qrcode.visibility = View.VISIBLE
                        binding.qrcode.setImageBitmap(it)
                    }
                }
            } else {
                showState(false, true)
            }
            logger.info("show front customer data")
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CalsaRaMobileCardFrontView::class.java)
    }
}
