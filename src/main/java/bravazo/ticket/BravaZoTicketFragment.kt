/*
 * Shows the active ride ticket and keeps it in step with the view model's flows. The view state
 * flow feeds renderTicket, which fills the header, validity, class and fare texts, restarts the
 * travel-time chronometer and its pulsing background, and then picks a QR code, a text code or
 * neither from the ticket data type. QR bitmaps are built after layout because their size comes
 * from the image view's width. The image view's maximum height follows the ticket data container
 * on every layout. When the checked-in flow emits false, the fragment pops itself off the back
 * stack. The screen stays on only while the fragment is resumed.
 */
package bravazo.ticket

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.extensions.keepScreenOn
import app.extensions.releaseKeepScreenOn
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassInfo
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData
import com.zalririx.sdk.api.services.tracking.domain.Ticket
import app.binding2.TicketDetailBinding
import app.common.types.DatePattern
import java.nio.charset.StandardCharsets
import app.ui.helpers.collectWhenStarted
import app.dates.DateFormats
import app.tabs.BaseBindingFragment
import app.weldario.PassInfoSummary
import state.ViewState2
import app.connection.mapper.QrCodeUtils
import app.db.tables.TravelersDbTable

internal class BravaZoTicketFragment : BaseBindingFragment<TicketDetailBinding>(R.layout.fragment_easy_ride_ticket) {

    /**
     * The factory is only invoked when the view model is first needed, so requireContext() runs
     * after the fragment is attached.
     */
    private val viewModel: BravaZoTicketViewModel by viewModels {
        BravaZoTicketViewModel.ViewModelFactory(
            BravaZoManager.getInstance(requireContext()),
            TravelersDbTable(requireContext())
        )
    }

    /**
     * Held so each new start and onDestroyView can cancel the running animation; null when no view
     * exists.
     */
    private var backgroundAnimator: ValueAnimator? = null

    companion object {

        fun newInstance(): BravaZoTicketFragment = BravaZoTicketFragment()

        private val canonicalName = BravaZoTicketFragment::class.java.canonicalName!!

        /**
         * Returns the class's canonical name, so every instance shares the same tag.
         */
        fun getTag(): String = canonicalName
    }

    private fun renderTicket(traveler: TravelerModel, ticket: Ticket) {
        // A missing validity bound becomes 0L, which is formatted as the epoch start rather than
        // left blank.
        val ticketFromDateMillis = ticket.validFrom()?.toEpochMilli() ?: 0L
        val ticketUntilDateMillis = ticket.validUntil()?.toEpochMilli() ?: 0L

        val ticketFrom = DateFormats.fromEpochMillis(ticketFromDateMillis)
        val ticketUntil = DateFormats.fromEpochMillis(ticketUntilDateMillis)

        // The start shows only hour and minute, while the end uses the default pattern.
        val ticketTextFrom = DateFormats.formatDateTime(ticketFrom, DatePattern.PATTERN_HOUR_MINUTE)
        val ticketTextUntil = DateFormats.formatDateTime(ticketUntil, DatePattern.PATTERN_DEFAULT)

        binding.headerMideTixTravelCards.text = PassInfoSummary(requireContext(), traveler).summarize(ticket.passes().orEmpty())

        binding.headerTicketValidityDuration.text = buildString {
            append(getString(R.string.easy_ride_ticket_validity_time_from))
            append(" ")
            append(ticketTextFrom)
            append(", ")
            append(getString(R.string.easy_ride_ticket_validity_time_to))
            append(" ")
            append(ticketTextUntil)
        }

        // Restarted on every render; each new ticket state replaces the previous background
        // animator.
        startTimer()

        binding.ticketValidityDescription.text = ticket.validityDescription()

        // Half fare is shown if at least one pass is a HalfFarePassInfo; an empty or null pass
        // list gives full fare.
        val isHalfPrice = ticket.passes().orEmpty().any { pass -> pass is HalfFarePassInfo }
        // Any class level other than FIRST, including null, is labelled second class.
        binding.ticketClass.text =
            when (ticket.classLevel()) {
                ClassLevel.FIRST -> getString(R.string.label_firstclass)
                else -> getString(R.string.label_secondclass)
            } + ", " + if (isHalfPrice) {
                getString(R.string.easy_ride_ticket_info_half_fare)
            } else {
                getString(R.string.easy_ride_ticket_info_full_fare)
            }

        // The branches are tried in order, so the NovaDVTicketData branch wins for any value that
        // matches both Nova types.
        when (val ticketData = ticket.ticketData()) {
            is NovaDVTicketData -> {
                binding.ticketFareNetworks.text = ticketData.fqCode()
                // When the ticket id is null, the label is still shown, followed by a trailing
                // space.
                binding.ticketId.text = listOf(
                    getString(R.string.easy_ride_current_ride_ticket_id),
                    ticketData.novaTicketId() ?: ""
                ).joinToString(" ")
                ticketData.data()?.let { postQrCode(it) }
                // DV tickets take the name and birth date from the ticket's own user data rather
                // than from the stored traveler.
                renderUserData(ticketData)
            }
            is NovaTicketData -> {
                ticketData.data()?.let { postQrCode(it) }
                renderTravelerData(traveler)
            }
            is StringCodeTicketData -> {
                binding.stringTicket.isVisible = true
                binding.ticketQrCode.isVisible = false

                val sb = StringBuilder()
                // Each row gets a trailing newline. For rows "A" and "B" this builds "A\nB\n", and
                // the last newline is then removed to give "A\nB". Null or empty rows leave an
                // empty text.
                ticketData.rows()?.forEach { row ->
                    sb.append(row)
                    sb.append('\n')
                }

                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }

                binding.stringTicket.text = sb.toString()
                renderTravelerData(traveler)
            }
            else -> {
                binding.stringTicket.isVisible = false
                binding.ticketQrCode.isVisible = false
                renderTravelerData(traveler)
            }
        }
    }

    private fun startTimer() {
        // The returned value is used as an epoch-millisecond start time. The chronometer counts
        // from it, and null stops the chronometer.
        viewModel.getTicketId()?.let { departure ->
            val millisSinceTicketStart = System.currentTimeMillis() - departure

            // Chronometer.base is on the elapsedRealtime clock, so the wall-clock age is
            // subtracted from it. A start 90,000 ms ago sets base to now minus 90,000, and the
            // display reads 01:30.
            binding.travelTime.base = SystemClock.elapsedRealtime() - millisSinceTicketStart
            binding.travelTime.start()
        } ?: binding.travelTime.stop()

        // animate chronometer background
        backgroundAnimator?.cancel()
        // Fades between the two colors over 1500 ms, then reverses, so one full pulse takes 3000
        // ms and repeats until cancelled.
        backgroundAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(requireContext(), R.color.cloud_or_midnight),
            ContextCompat.getColor(requireContext(), R.color.cement_or_iron)
        ).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(::updateBackgroundColor)
        }
        backgroundAnimator?.start()
    }

    private fun updateBackgroundColor(animator: ValueAnimator) {
        // This guard stops the animator touching the binding once the fragment detaches.
        if (isAdded) {
            // ArgbEvaluator interpolates packed color ints, so animatedValue is an Int.
            binding.travelTimeContainer.setBackgroundColor(animator.animatedValue as Int)
        }
    }

    private fun renderUserData(novaTicketData: NovaDVTicketData) {
        val novaUserData = novaTicketData.userData()
        // Joins the names with a single space, with no null or blank handling.
        val novaUserName = novaUserData.firstName() + " " + novaUserData.lastName()

        binding.headerUserName.text = novaUserName
        binding.ticketUserName.text = novaUserName

        // The stored birth date in year-month-day form is reformatted to day-month-year for
        // display.
        val date = DateFormats.parseDate(novaUserData.dateOfBirth(), DatePattern.PATTERN_REST_YEAR_MONTH_DAY)
        val dayOfBirthDate = DateFormats.formatDate(date, DatePattern.PATTERN_DAY_MONTH_YEAR)
        binding.ticketUserBirthdate.text = dayOfBirthDate
    }

    private fun renderTravelerData(traveler: TravelerModel) {
        binding.headerUserName.text = traveler.fullName
        binding.ticketUserName.text = traveler.fullName
        // The traveler's birth date is shown as stored, without reformatting.
        binding.ticketUserBirthdate.text = traveler.dateOfBirth
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the screen-on flag is released whenever the fragment leaves the
        // foreground.
        releaseKeepScreenOn()
    }

    override fun onResume() {
        super.onResume()
        keepScreenOn()
    }

    override fun createBinding(view: View) = TicketDetailBinding.bind(view)

    override fun onDestroyView() {
        // Cancelled before the view goes away so no further update callbacks reach the binding,
        // and cleared so the next view starts a fresh animator.
        backgroundAnimator?.cancel()
        backgroundAnimator = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading indicator shows only for Empty. A Failure turns it off and renders nothing
        // new.
        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { data ->
            binding.loadingView.contentLoading = data is ViewState2.Empty

            // Started before the views change, so the following text and visibility changes are
            // animated.
            TransitionManager.beginDelayedTransition(binding.root)

            if (data is ViewState2.WithData) {
                val (traveler, ticket) = data.data
                // With no ticket, only the departure station text is updated and the earlier
                // ticket content stays.
                if (ticket != null) {
                    renderTicket(traveler, ticket)
                }
                binding.ticketDepartureStation.text = data.data.checkinStationName
            }
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.checkedIn) { checkedIn ->
            if (!checkedIn) {
                // Leaves the ticket screen as soon as the user is no longer checked in.
                parentFragmentManager.popBackStack()
            }
        }

        binding.ticketQrCode.apply {
            // Runs on every layout of the QR view, so the height cap follows size changes of the
            // ticket data area.
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                // Adjust QR-code height
                adjustQrCodeHeight(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            }
        }
    }

    private fun postQrCode(base64data: String) {
        // Deferred to the view's message queue so the width is read after layout rather than while
        // binding.
        binding.ticketQrCode.post {
            renderQrCode(base64data)
        }
    }

    private fun renderQrCode(base64data: String) {
        // The posted runnable can run after the fragment has detached, and the binding must not be
        // touched then.
        if (!isAdded) {
            return
        }

        val width = binding.ticketQrCode.width
        val arrayOfBytes = Base64.decode(base64data, Base64.DEFAULT)
        // ISO_8859_1 maps each byte to one char from 0 to 255, so the decoded bytes reach the QR
        // encoder unchanged.
        val data = String(arrayOfBytes, StandardCharsets.ISO_8859_1)

        // Square bitmap sized by the view's current width.
        val bitmap = QrCodeUtils.createQrCode(data, width, width)

        binding.ticketQrCode.setImageBitmap(bitmap)
    }

    private fun adjustQrCodeHeight(
        qrCode: RoundImageView,
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only the ticket data container's inner height is used; the listener's layout arguments
        // are ignored. A height of 600 with paddings of 16 and 24 gives 560.
        val ticketDataHeight = binding.ticketData.height - binding.ticketData.paddingTop - binding.ticketData.paddingBottom
        // Before layout the height can be zero or negative, so the cap is kept at 1 or more.
        qrCode.maxHeight = ticketDataHeight.coerceAtLeast(1)
    }
}
