/*
 * Runs one ticket refund off the main thread and reports progress through a state flow and
 * failures through a one-shot error flow. sendRefundRequest asks MobservRepository for the refund
 * and saves the returned refund state in TicketsDbTable for that ticket. It then publishes
 * Success. The Factory passes in the same three inputs so a fragment can build the view model.
 */
package esav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.types.RefundState
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EsavViewModel(
    private val ticketDto: TicketDto,
    private val ticketsDbTable: TicketsDbTable,
    private val mobservRepository: MobservRepository
) : ViewModel() {

    private val viewState = MutableStateFlow<ViewState?>(null)
    val viewStateFlow: StateFlow<ViewState?> = viewState.asStateFlow()

    private val errorChannel = SingleEvent<UserFacingException>()
    val errors: Flow<UserFacingException> = errorChannel.flow

    fun sendRefundRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is set inside the coroutine, so every call, including a retry, first locks
            // the dialog's views.
            viewState.value = ViewState.Loading()
            try {
                val response = mobservRepository.requestTicketRefund(
                    ticketDto.dossierId,
                    ticketDto.ticketId
                )
                // The refund state name from the response is mapped and saved locally before
                // Success is published. The ticket table is therefore updated by the time the
                // dialog closes.
                val refundState = RefundState.fromName(response.ticketInfo.refundState)
                ticketsDbTable.updateRefundStateFor(
                    ticketId = ticketDto.ticketId,
                    newRefundState = refundState
                )
                viewState.value = ViewState.Success
            } catch (e: Exception) {
                // The error is emitted before the state returns to null. A failure in the request,
                // the mapping or the database write thus yields both an error dialog and
                // re-enabled views.
                errorChannel.emit(UserFacingException.fromThrowable(e))
                viewState.value = null
            }
        }
    }

    class Factory(
        private val ticketDto: TicketDto,
        private val ticketsDbTable: TicketsDbTable,
        private val mobservRepository: MobservRepository
    ) : BaseViewModelFactory<EsavViewModel>() {
        override fun createViewModel() = EsavViewModel(ticketDto, ticketsDbTable, mobservRepository)
    }
}
