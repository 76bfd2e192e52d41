/*
 * Renders the back side of a card from CustomerData, themed from context.calsaRaTheme() at
 * construction. When the manager reports no opt-in, the init block also shows an info panel whose
 * button hides it and records data sharing as accepted. showCustomerData fills the name, birthday,
 * gender and number texts, and shows the QR and barcode images only when the manager says the
 * virtual card is ready. Each call with non-null data ends by passing calsaRaAvailable to the
 * parent listener.
 */
package ch.sbb.spc

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.bindings.spc.CalsaraBackBinding
import app.calsara.BooleanListener
import app.calsara.CustomerData
import app.calsara.CalsaRaMobileManager
import app.ui.calsaRaTheme
import org.slf4j.LoggerFactory

/**
 * Custom view holding swiss pass back view
 */
class CalsaRaMobileBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = CalsaraBackBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned from outside this class; while it is null, showCustomerData skips the notification.
     */
    internal var parent: BooleanListener? = null

    init {
        val theme = context.calsaRaTheme()
        binding.rootLayout.setBackgroundColor(theme.backgroundColor)
        binding.firstname.setTextColor(theme.textColor)
        binding.lastname.setTextColor(theme.textColor)
        binding.birthdayGender.setTextColor(theme.textColor)
        binding.sNumber.setTextColor(theme.textColor)
        binding.infoFragmentContainer.setBackgroundColor(theme.backgroundColor)
        binding.infoBorder.setBackground(theme.borderDrawable)
        binding.infoIcon.setImageDrawable(theme.infoIcon)
        binding.infoText.setTextColor(theme.textColor)
        binding.infoOk.setTextColor(theme.accentColor)

        binding.firstname.setTypeface(theme.boldFont)
        binding.lastname.setTypeface(theme.boldFont)

        binding.sNumber.setTypeface(theme.lightFont)
        binding.birthdayGender.setTypeface(theme.lightFont)
        binding.infoText.setTypeface(theme.lightFont)
        binding.infoOk.setTypeface(theme.lightFont)

        // Checked once at construction, so an opt-in that changes later is not reflected in an
        // existing view.
        val notOptedIn = !CalsaRaMobileManager.instance.isOptedIn()
        if (notOptedIn) {
            binding.infoFragmentContainer.visibility = View.VISIBLE
            binding.infoOk.setOnClickListener { onDismissClicked() }
        }
    }

    private fun onDismissClicked() {
        binding.infoFragmentContainer.visibility = View.GONE
        // Hiding the panel and accepting data sharing happen together, and nothing here reverts
        // either.
        CalsaRaMobileManager.instance.setDataSharingAccepted(true)
    }

    private fun applyScaledBitmap(bitmap: Bitmap) {
        // The barcode is stretched to the exact pixel size of its ImageView without filtering,
        // which keeps bar edges hard; for example a 100x20 bitmap in a 600x120 view becomes
        // 600x120.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, binding.barcodeImage.width, binding.barcodeImage.height, false)
        binding.barcodeImage.setImageBitmap(scaledBitmap)
    }

    /**
     * Show and style the given customer data on the view
     * @param customerData Customer data
     */
    fun showCustomerData(customerData: CustomerData?) {
        // A null argument does nothing at all: no view changes and the parent is not notified.
        customerData?.let { customerDetails ->
            customerDetails.customerBitmap?.let { customerBitmap ->
                val customerImageRounded = RoundedBitmapDrawableFactory.create(resources, customerBitmap)
                customerImageRounded.cornerRadius = resources.getDimension(R.dimen.customer_image_corner_radius)
                binding.customerImage.setImageDrawable(customerImageRounded)
            }

            customerDetails.securityElement?.let {
                binding.lastname.text = it.customer?.lastname
                binding.firstname.text = it.customer?.firstname
                // Birthday and gender share one field, joined by a single space.
                binding.birthdayGender.text = String.format("%s %s", it.customer?.birthday, it.customer?.gender)
                binding.sNumber.text = it.card?.sNumber
            }

            val virtualCardReady = CalsaRaMobileManager.instance.isVirtualCardReady(customerData.securityElement, customerData.virtualCardId)

            // When the card is not ready, images set by an earlier call stay as they were.
            if (virtualCardReady) {
                customerDetails.sNumberQrBitmap?.let { binding.qrcodeImage.setImageBitmap(it) }
                // Posted so it runs after layout has given barcodeImage a width and height;
                // createScaledBitmap throws for sizes of zero.
                customerDetails.barcodeBitmap?.let { binding.barcodeImage.post { applyScaledBitmap(it) } }
            }

            // Runs whether or not the card was ready, so the listener learns availability even
            // when no codes are shown.
            parent?.onChanged(customerDetails.calsaRaAvailable)

            logger.info("show back customer data")
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CalsaRaMobileBackView::class.java)
    }
}
