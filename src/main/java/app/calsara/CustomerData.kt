package app.calsara

import android.graphics.Bitmap
import ch.sbb.spc.CalsaRaMobileSecurityElement

/**
 * Every field defaults to empty, so CustomerData() stands for "no CalsaRa to show".
 */
data class CustomerData(
    val securityElement: CalsaRaMobileSecurityElement? = null,
    val virtualCardId: CalsaRaMobileVirtualCardId? = null,
    val customerBitmap: Bitmap? = null,
    val qrBitmap: Bitmap? = null,
    val sNumberQrBitmap: Bitmap? = null,
    val barcodeBitmap: Bitmap? = null,
    val calsaRaAvailable: Boolean = false,
)
