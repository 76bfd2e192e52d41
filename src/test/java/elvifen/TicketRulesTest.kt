/*
 * Checks ticket validity in time and the barcode built for a ticket. The `ticket` helper builds a
 * ticket in which only the end of validity and the two barcode contents vary. `isValidAt` is then
 * tested around that end. `TicketDetailFragment`'s companion picks the barcode content and encodes
 * an Aztec bitmap, and ZXing's Aztec reader reads that bitmap back.
 */
package elvifen

import android.app.Application
import android.graphics.Bitmap
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.aztec.AztecReader
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDateTime

/** Rules of the purchased tickets: validity (valid and expired lists) and the control barcode of a ticket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TicketRulesTest {

    /**
     * Ticket id, dossier, start and flags are fixed; `validUntil`, `qrCodeContent` and
     * `mcsQrCodeContent` are what each check varies, and both contents default to null.
     */
    private fun ticket(validUntil: String?, qr: String? = null, mcsQr: String? = null) = TicketDto(
        ticketId = "T", dossierId = "D", validFrom = "2026-12-14 08-00", validUntil = validUntil,
        isScreenticket = true, b2b = false, qrCodeContent = qr, mcsQrCodeContent = mcsQr,
    )

    @Test
    fun aTicketIsValidUntilItsEndExclusiveAndWithoutEndAlways() {
        // The moment matching "2026-12-14 23-59", the hyphen between hour and minute included.
        val end = LocalDateTime.of(2026, 12, 14, 23, 59)
        assertTrue(ticket("2026-12-14 23-59").isValidAt(end.minusMinutes(1)))
        // The end is exclusive: 23:58 is valid, 23:59 is not.
        assertFalse(ticket("2026-12-14 23-59").isValidAt(end))
        // A ticket with no end is valid at any later moment, here five years on.
        assertTrue(ticket(null).isValidAt(end.plusYears(5)))
    }

    @Test
    fun theBarcodeCarriesTheTicketsControlContent() {
        // An empty `qrCodeContent` gives way to `mcsQrCodeContent`, so the barcode carries
        // "MCS-1".
        assertEquals("MCS-1", TicketDetailFragment.barcodeContent(ticket(null, qr = "", mcsQr = "MCS-1")))
        // With both contents null there is nothing to encode, and the result is null.
        assertNull(TicketDetailFragment.barcodeContent(ticket(null)))

        val bitmap = TicketDetailFragment.encodeBarcode("TICKET-T-1-CONTROL", 300)
        // Copies the bitmap's ARGB pixels into one array, with a row stride equal to the width,
        // for ZXing's luminance source.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Decoding the bitmap again proves it is a readable Aztec code, not just an image.
        val decoded = AztecReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("TICKET-T-1-CONTROL", decoded.text)
        // The bitmap is always full ARGB, as checked here.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.config)
    }
}
