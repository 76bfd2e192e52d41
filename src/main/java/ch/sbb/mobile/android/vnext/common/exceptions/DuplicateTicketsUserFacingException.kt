/*
 * Builds a user-facing error for a duplicate ticket purchase that carries the duplicate tickets
 * and the price. Its client error code and throwable come from the HTTP exception, and its title,
 * message and retry data come from the backend DTO, with title and message applied only when
 * non-null.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.dto.DuplicateTicketsBackendErrorDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto

class DuplicateTicketsUserFacingException(
    val duplicateTickets: List<TicketDto>,
    val purchasePrice: String,
    error: ConsumableErrorBodyHttpException,
    duplicateTicketsBackendErrorDto: DuplicateTicketsBackendErrorDto
) : UserFacingException() {

    init {
        clientErrorCode = UserFacingException.FACTORY.fromThrowable(error).clientErrorCode
        throwable = error
        duplicateTicketsBackendErrorDto.title?.let { setTitle(it) }
        duplicateTicketsBackendErrorDto.message?.let { setMessage(it) }
        serviceErrorCode = duplicateTicketsBackendErrorDto.serviceErrorCode
        hasRetry = duplicateTicketsBackendErrorDto.hasRetry
        requestId = duplicateTicketsBackendErrorDto.requestId
    }
}
