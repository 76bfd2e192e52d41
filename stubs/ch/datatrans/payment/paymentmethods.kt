// Stand-in for the payment SDK's ch.datatrans.payment.paymentmethods classes (SDK not served, deps.md 2.2):
// only the members the app calls; card data is the public card-scheme data (prefix, length, CVV length).
@file:JvmName("PaymentMethodsStandIn")
package ch.datatrans.payment.paymentmethods

import app.labels.LabelProvider
import app.labels.LambdaTextProvider
import ch.datatrans.payment.R
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type

enum class PaymentMethodType(
    val identifier: String,
    val isCreditCard: Boolean = false,
    private val prefixes: List<IntRange> = emptyList(),
    val numberLength: Int = 16,
    val cvvLength: Int = 3,
    val numberSpaces: List<Int> = listOf(4, 8, 12),
) {
    VISA("VIS", true, listOf(4..4)),
    MASTER_CARD("ECA", true, listOf(51..55, 2221..2720)),
    AMEX("AMX", true, listOf(34..34, 37..37), 15, 4, listOf(4, 10)),
    DINERS_CLUB("DIN", true, listOf(36..36, 38..38, 300..305), 14, 3, listOf(4, 10)),
    PAY_PAL("PAP"),
    POST_FINANCE_CARD("PFC"),
    POST_FINANCE("PEF"),
    KLARNA("KLN"),
    BYJUNO("INT"),
    GOOGLE_PAY("PAY"),
    SAMSUNG_PAY("SAM"),
    REKA("REK"),
    SEPA_LASTSCHRIFT("ELV"),
    EASY_PAY("ESY"),
    BANCONTACT("BAC"),
    MELRIVEL("TWI"),
    VELRAVO("VLR");

    val logo: Int get() = R.drawable.dtpl_unknown_card

    /** The type's display name, e.g. "Master card". */
    val title: LabelProvider get() = LambdaTextProvider { name.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase) }

    class PaymentMethodTypeSerializer : JsonSerializer<PaymentMethodType> {
        override fun serialize(src: PaymentMethodType, t: Type?, c: JsonSerializationContext?): JsonElement = JsonPrimitive(src.identifier)
    }

    /** True where the SDK saves the method under a made-up alias; no stand-in type does. */
    val usesFakeAlias: Boolean get() = false

    /** The stand-in needs no extra module for any type. */
    val isModuleAvailable: (() -> Boolean)? get() = null

    @JvmName("isCreditCardType")
    fun isCreditCard(): Boolean = isCreditCard

    /** Cards are entered in the app, every other method runs as an external web step. */
    fun hasFlag(flag: app.payment2.PaymentProcessType): Boolean =
        flag == if (isCreditCard) app.payment2.PaymentProcessType.CREDIT_CARD else app.payment2.PaymentProcessType.EXTERNAL_WEB_PROCESS

    /** True when the typed digits can still belong to this card scheme. */
    fun matches(number: String): Boolean = prefixes.any { range ->
        val len = range.last.toString().length
        val head = number.take(len)
        head.length == len && head.toIntOrNull()?.let { it in range } == true ||
            head.length < len && head.isNotEmpty() && range.any { it.toString().startsWith(head) }
    }

    companion object {
        fun fromIdentifier(identifier: String): PaymentMethodType? = entries.firstOrNull { it.identifier == identifier }

        fun a(identifier: String): PaymentMethodType = fromIdentifier(identifier) ?: throw IllegalArgumentException(identifier)

        /** The card types among [methods] that the number can belong to. */
        fun b(number: String, methods: List<PaymentMethodType>): List<PaymentMethodType> =
            if (number.isEmpty()) emptyList() else methods.filter { it.isCreditCard && it.matches(number) }
    }
}

data class CardExpiryDate(val month: Int, val year: Int) : Serializable {
    class CardExpiryDateSerializer : JsonSerializer<CardExpiryDate> {
        override fun serialize(src: CardExpiryDate, t: Type?, c: JsonSerializationContext?): JsonElement =
            JsonObject().apply { addProperty("month", src.month); addProperty("year", src.year) }
    }
}

/** Writes a saved method as its alias and payment method identifier. */
open class SavedMethodSerializer<T : SavedPaymentMethod> : JsonSerializer<T> {
    override fun serialize(src: T, t: Type?, c: JsonSerializationContext?): JsonElement =
        JsonObject().apply { addProperty("alias", src.alias); addProperty("paymentMethod", src.paymentMethodType.identifier) }
}

/** A payment method saved as an alias; the stand-in holds no card data. */
open class SavedPaymentMethod(val alias: String, val paymentMethodType: PaymentMethodType) : Serializable {
    fun f(): PaymentMethodType = paymentMethodType

    fun c(): String = alias

    /** Every saved method handed in is offered. */
    fun g(): Boolean = true

    val type: PaymentMethodType get() = paymentMethodType

    fun getDisplayTitle(context: android.content.Context): String = paymentMethodType.title.labelFor(context)

    fun getLogo(context: android.content.Context): Int = paymentMethodType.logo

    fun getContentDescription(context: android.content.Context): String = getDisplayTitle(context)

    class SavedPaymentMethodSerializer : SavedMethodSerializer<SavedPaymentMethod>()

    companion object {
        @JvmField
        val d = Parser

        object Parser {
            fun a(json: String): SavedPaymentMethod? = null
        }
    }
}

class SavedCard(alias: String, type: PaymentMethodType, val expiryDate: CardExpiryDate?, val cardholder: String?) :
    SavedPaymentMethod(alias, type) {
    class SavedCardSerializer : SavedMethodSerializer<SavedCard>()
}

class SavedPayPal(alias: String, val email: String?) : SavedPaymentMethod(alias, PaymentMethodType.PAY_PAL) {
    class SavedPayPalSerializer : SavedMethodSerializer<SavedPayPal>()
}
class SavedPostFinanceCard(alias: String) : SavedPaymentMethod(alias, PaymentMethodType.POST_FINANCE_CARD) {
    class SavedPostFinanceCardSerializer : SavedMethodSerializer<SavedPostFinanceCard>()
}
class SavedReka(alias: String) : SavedPaymentMethod(alias, PaymentMethodType.REKA) {
    class SavedRekaSerializer : SavedMethodSerializer<SavedReka>()
}
class SavedSEPA(alias: String) : SavedPaymentMethod(alias, PaymentMethodType.SEPA_LASTSCHRIFT) {
    class SavedSEPASerializer : SavedMethodSerializer<SavedSEPA>()
}
class SavedVelravo(alias: String, private val velravoType: app.velravo.VelravoType?) : SavedPaymentMethod(alias, PaymentMethodType.VELRAVO) {
    class SavedVelravoSerializer : SavedMethodSerializer<SavedVelravo>()
    fun i(): app.velravo.VelravoType? = velravoType
}
