package app.payment2

import app.velravo.VelravoType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import org.json.JSONObject

object SavedPaymentMethodFactory {
    /**
     * Returns null when parameters hold no aliasCC, so callers must treat a missing saved method
     * as possible.
     */
    fun createSavedPaymentMethod(parameters: Map<String, String>, velravoType: VelravoType?): SavedPaymentMethod? {
        return if (parameters["aliasCC"] != null) {
            val updatedParameters = if (velravoType != null) {
                // The Velravo type is stored by enum name, so renaming a VelravoType constant
                // changes the serialized value.
                parameters + ("velravoType" to velravoType.name)
            } else {
                parameters
            }
            val jsonString = JSONObject(updatedParameters).toString()
            SavedPaymentMethod.d.a(jsonString)
        } else {
            null
        }
    }
}
