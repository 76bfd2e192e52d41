/*
 * Holds the tickets of a single dossier for a carousel and fetches refund options for the page the
 * user picks. The list loads from the local ticket table when the model is created and can be
 * reloaded with updateTicketDtos. Refund results and errors go out as one-off events, not as
 * state. A refund result carries its page position so the UI can match it to a page.
 */
package elvifen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.RefundOptionsDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.McsTicketUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TicketCarouselViewModel(
    private val dossierId: String,
    private val mobservRepository: MobservRepository,
    private val ticketsDbTable: TicketsDbTable
) : ViewModel() {

    private val ticketDtosFlow = MutableStateFlow<List<TicketDto>>(emptyList())
    val ticketDtos: StateFlow<List<TicketDto>> = ticketDtosFlow.asStateFlow()

    private val refundOptionsEvent = SingleEvent<Pair<Int, RefundOptionsDto>>()
    val refundOptions: Flow<Pair<Int, RefundOptionsDto>> = refundOptionsEvent.flow

    private val errorEvent = SingleEvent<UserFacingException>()
    val errors: Flow<UserFacingException> = errorEvent.flow

    init {
        updateTicketDtos()
    }

    fun fetchRefundOptions(position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Before the first load the list is empty, so the index fails here; the catch
                // below turns that failure into an error event.
                val ticketDto = ticketDtos.value[position]
                val mcsRefundFormularLink = ticketDto.mcsRefundFormularLink
                // A ticket with a refund form link fetches nothing and emits an error that carries
                // the link.
                if (!mcsRefundFormularLink.isNullOrEmpty()) {
                    errorEvent.emit(McsTicketUserFacingException(mcsRefundFormularLink))
                } else {
                    val refundOptions = mobservRepository.getRefundCondition(
                        ticketDto.dossierId,
                        ticketDto.ticketId,
                        ticketDto.isSaverType()
                    )
                    refundOptionsEvent.emit(position to refundOptions)
                }
            } catch (e: Exception) {
                errorEvent.emit(UserFacingException.fromThrowable(e))
            }
        }
    }

    /**
     * Unlike fetchRefundOptions, this throws directly when the position is not in the current
     * list.
     */
    fun getTicket(position: Int) = ticketDtos.value[position]

    fun updateTicketDtos() {
        // Launches on viewModelScope, so the query is cancelled when the view model is cleared,
        // and a later call replaces the list with a fresh query result.
        viewModelScope.launch {
            ticketDtosFlow.value = ticketsDbTable.queryOneDossier(dossierId)
        }
    }

    class Factory(
        private val dossierId: String,
        private val mobservRepository: MobservRepository,
        private val ticketsDbTable: TicketsDbTable
    ) : BaseViewModelFactory<TicketCarouselViewModel>() {

        override fun createViewModel(): TicketCarouselViewModel {
            return TicketCarouselViewModel(
                dossierId,
                mobservRepository,
                ticketsDbTable
            )
        }
    }
}
