// Stand-in for the payment SDK's ch.datatrans.payment.exception classes (SDK not served, deps.md 2.2).
@file:JvmName("ExceptionsStandIn")
package ch.datatrans.payment.exception

import ch.datatrans.payment.paymentmethods.PaymentMethodType

open class TransactionException(
    message: String?,
    cause: Throwable? = null,
    val paymentMethodType: PaymentMethodType? = null,
    val transactionId: String? = null,
) : Exception(message, cause)

class BackendException(
    message: String?,
    val detail: String? = null,
    val errorCode: Int = 0,
    transactionId: String? = null,
    val parameters: Map<String, String>? = null,
) : TransactionException(message, null, null, transactionId) {
    fun c(): String? = transactionId
}

class TechnicalException(
    message: String?,
    cause: Throwable? = null,
    paymentMethodType: PaymentMethodType? = null,
    transactionId: String? = null,
) : TransactionException(message, cause, paymentMethodType, transactionId)

class AuthenticationException(cause: Throwable?, paymentMethodType: PaymentMethodType?, transactionId: String?) :
    TransactionException(cause?.message, cause, paymentMethodType, transactionId)

class ModuleMissingException(paymentMethodType: PaymentMethodType) :
    TransactionException("Module missing for $paymentMethodType", null, paymentMethodType)

class MELRIVELNotInstalledException : TransactionException("App not installed", null, PaymentMethodType.MELRIVEL)

class PCIPTokenizationRequestException(message: String?, cause: Throwable? = null) : TransactionException(message, cause)
