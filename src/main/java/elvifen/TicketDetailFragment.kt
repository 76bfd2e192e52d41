/*
 * Shows one ticket passed in through newInstance's argument bundle. onViewCreated reads it back,
 * inflates the page layout into a ViewStub, draws the control code with ZXing's AztecWriter when
 * barcodeContent finds one, and renders the ticket's HTML content into a TextView.
 */
package elvifen

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import app.binding.TicketStubBinding
import app.extensions.requireParcelable
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import com.google.zxing.BarcodeFormat
import com.google.zxing.aztec.AztecWriter

/**
 * One page of the ticket carousel: the ticket's control barcode (Aztec, from its code content)
 * above the ticket's text.
 */
class TicketDetailFragment : BaseBindingFragment<TicketStubBinding>(R.layout.view_ticket_stub) {

    override fun createBinding(view: View) = TicketStubBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ticket = requireArguments().requireParcelable<TicketDto>(ARG_TICKET)
        // The layout must be set before inflate(), and a ViewStub inflates only once; each new
        // view of the fragment brings a fresh stub.
        binding.ticketStub.layoutResource = R.layout.view_ticket_page
        val page = binding.ticketStub.inflate()
        // With no code content the ImageView keeps whatever the page layout gives it.
        barcodeContent(ticket)?.let { page.findViewById<ImageView>(R.id.ticketBarcode).setImageBitmap(encodeBarcode(it, BARCODE_SIZE)) }
        // A null content sets null text, which a TextView shows as empty.
        page.findViewById<TextView>(R.id.ticketContent).text =
            ticket.content?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
    }

    companion object {
        private const val ARG_TICKET = "ARG_TICKET"
        private const val BARCODE_SIZE = 480

        fun newInstance(ticket: TicketDto) = TicketDetailFragment().apply { arguments = bundleOf(ARG_TICKET to ticket) }

        /** The control code of a ticket: its own code content, else the one of the refund form system. */
        fun barcodeContent(ticket: TicketDto): String? =
            ticket.qrCodeContent?.takeIf { it.isNotEmpty() } ?: ticket.mcsQrCodeContent?.takeIf { it.isNotEmpty() }

        /** Draws content as an Aztec code of size x size pixels, black on white. */
        fun encodeBarcode(content: String, size: Int): Bitmap {
            val matrix = AztecWriter().encode(content, BarcodeFormat.AZTEC, size, size)
            // Pixels are row-major: index i maps to x = i % width, y = i / width, so with width
            // 480, i = 481 is (1, 1). The bitmap takes the matrix's dimensions, not size.
            val pixels = IntArray(matrix.width * matrix.height) { i ->
                if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        }
    }
}
