/*
 * Holds a security element read from JSON with Gson, gives its validity as a Date, and can make a
 * copy without token, customer and card.
 */
package ch.sbb.spc

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.slf4j.LoggerFactory

data class CalsaRaMobileSecurityElement(
    @SerializedName("token") val token: String? = null,
    @SerializedName("tokenValidity") private val tokenValidity: String? = null,
    @SerializedName("barcodeRenewalIntervalSeconds") val barcodeRenewalIntervalSeconds: Int = 0,
    @SerializedName("photo") internal var photo: CalsaRaMobileImage? = null,
    @SerializedName("customer") val customer: CalsaRaMobileData? = null,
    @SerializedName("card") internal var card: CalsaRaMobileDataCard? = null,
    val timestamp: Long = System.currentTimeMillis(),
) {
    // Drops token, customer, card and photo data; only the photo id is kept.
    fun copyOnlyMetadata(): CalsaRaMobileSecurityElement {
        // The copy keeps tokenValidity, the renewal interval and the original timestamp unchanged.
        return copy(
            token = null,
            photo = CalsaRaMobileImage(photoId = photo?.photoId),
            customer = null,
            card = null
        )
    }

    /**
     * Parses tokenValidity as UTC in the form yyyy-MM-dd'T'HH:mm:ss with a literal trailing Z; a
     * null, empty or unparsable value yields the epoch, Date(0).
     */
    fun getTokenValidity(): Date {
        if (tokenValidity.isNullOrEmpty().not()) {
            try {
                // A new formatter is built on each call, so no formatter instance is shared
                // between calls.
                return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(this.tokenValidity)
            } catch (e: ParseException) {
                LOGGER.error("CalsaRaMobile date parising failed message: " + e.message + " cause: " + e.cause)
            }
        }
        // Reached when the value is missing or after a logged parse failure.
        return Date(0)
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(CalsaRaMobileSecurityElement::class.java)
    }
}
