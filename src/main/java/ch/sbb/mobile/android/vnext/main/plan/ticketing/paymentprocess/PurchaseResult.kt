package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

/**
 * The end of a purchase whose tickets were stored: the dossier of the tickets, the purchase process,
 * and whether a trip was created for the bought connection.
 */
class PurchaseResult(
    val dossierId: String,
    val processId: String,
    val isConnectionPassed: Boolean,
)
