/*
 * Holds process-wide shared state: a lazily built Gson instance with custom serializers for
 * payment method types and saved payment methods, an ErrorDialogs factory, and lateinit handles to
 * networking, storage, payment settings, web request and return URL helpers. Each lateinit
 * property must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException. resolveTitle in DialogShower.kt reads
 * paymentMethodTitleOverrides, so that map must be set, for example from buildTitleOverrides,
 * before any payment method title is shown.
 */
package app.support

import app.xmlrequest.DataStore
import app.xmlrequest.GatewayClient
import app.xmlrequest.ReturnUrls
import app.xmlrequest.WebRequestFactory
import app.labels.LabelProvider
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedVelravo
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPayPal
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.SavedPostFinanceCard
import ch.datatrans.payment.paymentmethods.SavedReka
import ch.datatrans.payment.paymentmethods.SavedSEPA
import com.google.gson.GsonBuilder
import payment2.PaymentConfig

object AppState {
    val errorDialogs = ErrorDialogs()
    /**
     * Built on first access and then reused; the default lazy mode is synchronized, so threads
     * share one instance. registerTypeAdapter matches only the exact declared type, which is why
     * the base SavedPaymentMethod and each concrete saved type get their own serializer: a field
     * declared as SavedCard uses SavedCardSerializer, while one declared as SavedPaymentMethod
     * uses the base serializer.
     */
    val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                PaymentMethodType::class.java,
                PaymentMethodType.PaymentMethodTypeSerializer()
            )
            .registerTypeAdapter(
                SavedPaymentMethod::class.java,
                SavedPaymentMethod.SavedPaymentMethodSerializer()
            )
            .registerTypeAdapter(
                SavedCard::class.java,
                SavedCard.SavedCardSerializer()
            )
            .registerTypeAdapter(
                CardExpiryDate::class.java,
                CardExpiryDate.CardExpiryDateSerializer()
            )
            .registerTypeAdapter(
                SavedReka::class.java,
                SavedReka.SavedRekaSerializer()
            )
            .registerTypeAdapter(
                SavedPostFinanceCard::class.java,
                SavedPostFinanceCard.SavedPostFinanceCardSerializer()
            )
            .registerTypeAdapter(
                SavedSEPA::class.java,
                SavedSEPA.SavedSEPASerializer()
            )
            .registerTypeAdapter(
                SavedPayPal::class.java,
                SavedPayPal.SavedPayPalSerializer()
            )
            .registerTypeAdapter(
                SavedVelravo::class.java,
                SavedVelravo.SavedVelravoSerializer()
            )
            .create()
    }

    /**
     * None of these has a default, so the setup code must assign all of them before any screen or
     * request uses AppState.
     */
    lateinit var networking: GatewayClient
    lateinit var dataStore: DataStore
    lateinit var paymentSettings: PaymentConfig
    lateinit var webRequestFactory: WebRequestFactory
    lateinit var webCallbackUrls: ReturnUrls
    /**
     * Keys present here replace the title of that payment method type; missing keys fall back to
     * the type's own title.
     */
    lateinit var paymentMethodTitleOverrides: Map<PaymentMethodType, LabelProvider>

    /**
     * As written the builder adds no entries, so the returned map is empty and every payment
     * method keeps its own title.
     */
    fun buildTitleOverrides(paymentSettings: PaymentConfig): Map<PaymentMethodType, LabelProvider> =
        buildMap {
            // Adapt this to add replacement titles for payment methods/brands.
            // The key of the map entry is the payment method/brand to override,
            // while the value is a provider of the replacement title
            // that should be shown in the checkout dialog (or application).
        }

}
