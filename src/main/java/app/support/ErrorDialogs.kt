/*
 * Creates error dialog models. Each method pairs a title and a message string resource with
 * callbacks from the caller. Four methods return a DismissibleErrorModel with a single dismiss
 * action, while connectionRetryDialog returns a RetryCancelErrorModel carrying both a retry and a
 * cancel action. What happens after the user acts is left entirely to those callbacks.
 */
package app.support

import app.ui.error.DismissibleErrorModel
import app.ui.error.PayPalSession as ErrorDialogModel
import app.ui.error.RetryCancelErrorModel
import ch.datatrans.payment.R

class ErrorDialogs {
    /**
     * Uses its own registration title but reuses the short authentication-failed message.
     */
    fun registrationFailedDialog(dismissAction: () -> Unit): ErrorDialogModel {
        return DismissibleErrorModel(
            title = R.string.error_title_registration_failed,
            message = R.string.error_message_authentication_failed_short,
            dismissAction = dismissAction
        )
    }

    /**
     * Both callbacks are required; the model has no dismiss-only path.
     */
    fun connectionRetryDialog(
        retryAction: () -> Unit,
        cancelAction: () -> Unit
    ): ErrorDialogModel {
        return RetryCancelErrorModel(
            title = R.string.error_title_generic,
            message = R.string.error_message_connection_retry,
            retryAction = retryAction,
            cancelAction = cancelAction
        )
    }

    fun authenticationFailedDialog(dismissAction: () -> Unit): ErrorDialogModel {
        return DismissibleErrorModel(
            title = R.string.error_title_generic,
            message = R.string.error_message_authentication_failed,
            dismissAction = dismissAction
        )
    }

    fun genericErrorDialog(dismissAction: () -> Unit): ErrorDialogModel {
        return DismissibleErrorModel(
            title = R.string.error_title_generic,
            message = R.string.error_message_generic,
            dismissAction = dismissAction
        )
    }

    fun noSecureConnectionDialog(dismissAction: () -> Unit): ErrorDialogModel {
        return DismissibleErrorModel(
            title = R.string.error_title_generic,
            message = R.string.error_message_no_secure_connection,
            dismissAction = dismissAction
        )
    }
}
