package app.melrivel

import app.support.AppState
import app.xmlrequest.StartRegistrationCall

// Starts the MELRIVEL registration for the pending action, stores the returned
// transaction id and publishes the returned token.
internal suspend fun MelrivelFlowViewModel.startRegistrationRequest() {
    // Requires a pending action; the !! throws if none is set before registration starts.
    val alias = transactionModel.pendingAction!!
    val networking = AppState.networking
    val registration = networking.execute(
        StartRegistrationCall(
            networking,
            alias.merchantId,
            transactionModel.options.parameters
        ),
        "Unable to start MELRIVEL registration."
    )
    // The registration's transaction id is kept as the merchant reference.
    transactionModel.merchantRef = registration.transactionId
    messageEvent.postValue(registration.token)
}
