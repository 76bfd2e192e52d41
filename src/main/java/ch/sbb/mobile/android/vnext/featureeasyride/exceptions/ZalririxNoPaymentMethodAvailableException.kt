/*
 * Signals that no payment method is usable, carrying the allowed methods per role but no error
 * code.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole

class ZalririxNoPaymentMethodAvailableException(val allowedDatatransPaymentMethodTypes: AllowedPaymentMethodsPerRole):
    ZalririxException("ZalririxNoPaymentMethodAvailable")
