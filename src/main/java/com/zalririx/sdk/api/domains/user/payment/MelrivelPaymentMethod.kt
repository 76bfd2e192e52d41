package com.zalririx.sdk.api.domains.user.payment

/**
 * A stored payment method of this kind, as the server lists it.
 */
interface MelrivelPaymentMethod : PaymentMethod {
}
