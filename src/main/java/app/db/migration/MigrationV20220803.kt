/*
 * Changes a stored payment method id from Long to String in two preference files: the user account
 * file and an encrypted file obtained through EncryptedPreferences. Each step reads the Long,
 * using 0 to mean absent, removes the key, and writes the id back as a decimal string only when it
 * is nonzero.
 */
package app.db.migration

import android.content.Context
import androidx.core.content.edit
import app.connection.mapper.EncryptedPreferences

class MigrationV20220803(private val context: Context) : Migration {

    override fun getVersion() = 20220803L

    override fun migrate() {
        PaymentMethodMigration(context).migrate()
        EncryptedPaymentMethodMigration(context).migrate()
    }

    /**
     * Migration of the payment method id from Long to String
     */
    class PaymentMethodMigration(context: Context) {
        private val userAccountPreferencesName = "ch.sbb.mobile.android.repository.userAccount"
        private val paymentMethodIdKey = "defaultPaymentMethodSbbId"

        private val accountPreferences =
            context.applicationContext.getSharedPreferences(userAccountPreferencesName, Context.MODE_PRIVATE)

        fun migrate() {
            // For example, 42L becomes "42", while 0 or an absent key leaves the key removed;
            // inside a single edit, the later putString replaces the pending removal.
            val paymentMethodId = accountPreferences.getLong(paymentMethodIdKey, 0L)
            accountPreferences.edit {
                remove(paymentMethodIdKey)
                if (paymentMethodId != 0L) {
                    putString(paymentMethodIdKey, paymentMethodId.toString())
                }
            }
        }
    }

    /**
     * Migration of the payment method id from Long to String
     */
    private class EncryptedPaymentMethodMigration(context: Context) {
        private val encryptedPreferencesName = "ENCRYPTED_PREFERENCES"
        private val paymentMethodIdKey = "KEY_PAYMENT_METHOD_ID"

        private val encryptedPreferences =
            EncryptedPreferences.getEncryptedPreferences(context, encryptedPreferencesName)

        fun migrate() {
            // Same conversion as the plain file, applied under this file's own key.
            val paymentMethodId = encryptedPreferences.getLong(paymentMethodIdKey, 0L)
            encryptedPreferences.edit {
                remove(paymentMethodIdKey)
                if (paymentMethodId != 0L) {
                    putString(paymentMethodIdKey, paymentMethodId.toString())
                }
            }
        }
    }
}
