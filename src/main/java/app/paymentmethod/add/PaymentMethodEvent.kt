/*
 * One-off events of the payment method flow: show the add dialog with the allowed methods, report
 * a dismissal, or show an error. The two classes that carry data compare, hash and print by their
 * single field, so equal payloads give equal events. Dismissed is a singleton.
 */
package app.paymentmethod.add

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole

sealed class PaymentMethodEvent {
    class ShowPaymentMethodAddDialog(
        val allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole,
    ) : PaymentMethodEvent() {
        /**
         * Two events are equal when their allowed-methods values are equal, which matches hashCode
         * below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowPaymentMethodAddDialog) return false

            if (allowedPaymentMethodsPerRole != other.allowedPaymentMethodsPerRole) return false

            return true
        }

        override fun hashCode(): Int {
            return allowedPaymentMethodsPerRole.hashCode()
        }

        override fun toString(): String {
            return "ShowPaymentMethodAddDialog(allowedPaymentMethodsPerRole=$allowedPaymentMethodsPerRole)"
        }
    }

    object Dismissed : PaymentMethodEvent()

    /**
     * Equality and the hash code delegate to e, so two events are equal only when their exceptions
     * are equal by e's own equals.
     */
    class ShowErrorDialog(val e: UserFacingException) : PaymentMethodEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowErrorDialog) return false

            if (e != other.e) return false

            return true
        }

        override fun hashCode(): Int {
            return e.hashCode()
        }

        override fun toString(): String {
            return "ShowErrorDialog(e=$e)"
        }
    }
}
