/*
 * TicketDto carries one ticket's data as mostly raw strings and builds display values from it. It
 * can be created by the Moshi adapter from JSON, by fromEntity from a stored TicketEntity, or by
 * ParcelCreator from a Parcel. The lazy properties parse validity times and pick the payment icon
 * once; toPurchaseInfo, getValidityText and isValidAt read them. writeToParcel and
 * createFromParcel must handle the same fields in the same order, or values land in the wrong
 * properties. After the fields comes an int flag that says whether displayInfo follows.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.model.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfoCustomer
import com.squareup.moshi.JsonClass
import app.connection.TicketEntity
import app.dates.DateFormats
import app.ui.helpers.formatValidity
import app.ui.helpers.replaceArrowSymbols
import kotlinx.parcelize.parcelableCreator
import java.time.LocalDateTime
import app.common.types.DatePattern
import app.common.types.RefundState

/**
 * The generated adapter treats non-null parameters without defaults, such as ticketId, dossierId,
 * isScreenticket and b2b, as required; the nullable ones may be missing and default to null.
 */
@JsonClass(generateAdapter = true)
class TicketDto(
    val ticketId: String,
    val dossierId: String,
    val validFrom: String? = null,
    val validUntil: String? = null,
    val title: String? = null,
    val subLine: String? = null,
    val infoLine: String? = null,
    val content: String? = null,
    val sortIndex: String? = null,
    val refundState: String? = null,
    val isScreenticket: Boolean,
    val b2b: Boolean,
    val ticketType: String? = null,
    val mcsRefundFormularLink: String? = null,
    val traveler: String? = null,
    val travelClass: String? = null,
    val discountCard: String? = null,
    val articleTitle: String? = null,
    val price: String? = null,
    val datatransPaymentMethodType: String? = null,
    val paymentMethodMainLine: String? = null,
    val mcsQrCodeContent: String? = null,
    val qrCodeContent: String? = null,
    val displayInfo: TicketDisplayInfoDto? = null,
) : Parcelable {
    /**
     * Parsed once on first access and then cached, so a later read costs nothing; it is null when
     * validFrom is null.
     */
    val validFromTime: LocalDateTime? by lazy {
        validFrom?.let { DateFormats.instance.parseDateTimeWithFormat(it, DatePattern.PATTERN_REST) }
    }

    /**
     * Same caching as validFromTime; a null validUntil means no end of validity, which isValidAt
     * treats as still valid.
     */
    val validUntilTime: LocalDateTime? by lazy {
        validUntil?.let { DateFormats.instance.parseDateTimeWithFormat(it, DatePattern.PATTERN_REST) }
    }

    /**
     * Unlike the lazy properties, this getter parses refundState again on every access.
     */
    val parsedRefundState: RefundState?
        get() = RefundState.fromName(refundState)

    val parsedTicketType
        get() = TicketType.fromTicketType(ticketType)

    /**
     * b2b takes precedence over the payment method type; for other tickets the icon is null when
     * fromIdentifier finds no matching PaymentMethod2.
     */
    val iconResId: Int? by lazy {
        when {
            b2b -> R.drawable.ic_payment_b2b
            else -> PaymentMethod2.fromIdentifier(datatransPaymentMethodType)?.getDrawableResourceId()
        }
    }

    /**
     * Maps this ticket to the UI model: display fields come from displayInfo when it exists and
     * from the plain title otherwise; validity comes from the cached lazy times.
     */
    fun toPurchaseInfo(context: Context): PurchaseInfo {
        // When displayInfo exists but has no titleLine, the title is null and there is no fallback
        // to this.title.
        val title = if (displayInfo != null) displayInfo.titleLine?.toString() else this.title?.replaceArrowSymbols()
        // The fallback accessibility text is the raw title, without the arrow replacement used for
        // the visible title.
        val contentDescription = if (displayInfo != null) displayInfo.titleLine?.formatAccessibilityLabel(context) else this.title
        val additionalInfo = displayInfo?.additionalInfoLine
        val validFrom = validFromTime
        val validUntil = validUntilTime
        // Turns the stored class string into its enum and then into a string resource id; the
        // result is null if the string is null or conversion yields null.
        val travelClass = this.travelClass?.let { TravelClass.fromStringRepresentation(it) }?.stringRes
        // For example, a non-b2b ticket shows paymentMethodMainLine as payment text, while a b2b
        // ticket shows its price there.
        val price = if (!b2b) paymentMethodMainLine else this.price
        val paymentMethodResId = iconResId
        // There is always exactly one customer entry, and it always carries this.price, whatever
        // the b2b flag is.
        val customers = listOf(
            PurchaseInfoCustomer(traveler, discountCard, this.price),
        )

        return PurchaseInfo(
            title = title,
            accessibilityTitle = contentDescription,
            subtitle = additionalInfo,
            validFrom = validFrom,
            validUntil = validUntil,
            ticketType = articleTitle,
            travelClassRes = travelClass,
            paymentText = price,
            paymentTypeRes = paymentMethodResId,
            customers = customers,
            sumInChf = null,
        )
    }

    /**
     * Returns an empty string when there is no start time; an end time of null is passed on to
     * formatValidity unchanged.
     */
    fun getValidityText(context: Context): String {
        return validFromTime?.let { formatValidity(it, context, validUntilTime) } ?: ""
    }

    /**
     * Only SAVER_DAY_PASS and SUPERSAVER count as saver types; every other value of
     * parsedTicketType gives false.
     */
    fun isSaverType(): Boolean {
        return parsedTicketType.let { type ->
            when (type) {
                TicketType.SAVER_DAY_PASS -> true
                TicketType.SUPERSAVER -> true
                else -> false
            }
        }
    }

    /**
     * isAfter is strict. A ticket whose validUntilTime equals now is already invalid, and one
     * without validUntil is always valid.
     */
    fun isValidAt(now: LocalDateTime): Boolean = validUntilTime?.isAfter(now) ?: true

    /**
     * The parcel holds no file descriptors, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, with booleans as 1 or 0. ParcelCreator reads them
     * back in exactly this sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(ticketId)
            writeString(dossierId)
            writeString(validFrom)
            writeString(validUntil)
            writeString(title)
            writeString(subLine)
            writeString(infoLine)
            writeString(content)
            writeString(sortIndex)
            writeString(refundState)
            writeInt(if (isScreenticket) 1 else 0)
            writeInt(if (b2b) 1 else 0)
            writeString(ticketType)
            writeString(mcsRefundFormularLink)
            writeString(traveler)
            writeString(travelClass)
            writeString(discountCard)
            writeString(articleTitle)
            writeString(price)
            writeString(datatransPaymentMethodType)
            writeString(paymentMethodMainLine)
            writeString(mcsQrCodeContent)
            writeString(qrCodeContent)
            // The presence flag is written first so the reader knows whether nested display data
            // follows.
            if (displayInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                displayInfo.writeToParcel(out, flags)
            }
        }
    }

    companion object FACTORY {
        @JvmField
        val CREATOR: Parcelable.Creator<TicketDto> = ParcelCreator()

        /**
         * Rebuilds the nested display info from the entity's flattened displayInfo_ columns; all
         * other fields are copied one to one.
         */
        fun fromEntity(entity: TicketEntity): TicketDto {
            val displayInfoTicketType = entity.displayInfo_ticketType
            val displayInfoAdditionalInfo = entity.displayInfo_additionalInfo
            val displayInfoConnectionBound = entity.displayInfo_connectionBound
            val displayInfoTitleLineDirection = entity.displayInfo_titleLine_direction
            val displayInfoTitleLineFirstSegment = entity.displayInfo_titleLine_firstSegment
            val displayInfoTitleLineLastSegment = entity.displayInfo_titleLine_lastSegment
            // True when at least one of direction, first segment or last segment is non-null.
            val hasTitleLine = !(
                displayInfoTitleLineDirection == null &&
                    displayInfoTitleLineFirstSegment == null &&
                    displayInfoTitleLineLastSegment == null
            )

            return TicketDto(
                ticketId = entity.ticketId,
                dossierId = entity.dossierId,
                validFrom = entity.validFrom,
                validUntil = entity.validUntil,
                title = entity.title,
                subLine = entity.subLine,
                infoLine = entity.infoLine,
                content = entity.content,
                sortIndex = entity.sortIndex,
                refundState = entity.refundState,
                isScreenticket = entity.isScreenticket,
                b2b = entity.b2b,
                ticketType = entity.ticketType,
                mcsRefundFormularLink = entity.mcsRefundFormularLink,
                traveler = entity.traveler,
                travelClass = entity.travelClass,
                discountCard = entity.discountCard,
                articleTitle = entity.articleTitle,
                price = entity.price,
                datatransPaymentMethodType = entity.datatransPaymentMethodType,
                paymentMethodMainLine = entity.paymentMethodMainLine,
                mcsQrCodeContent = entity.mcsQrCodeContent,
                qrCodeContent = entity.qrCodeContent,
                // Display info is only created when at least one of its parts is present
                displayInfo =
                    if (displayInfoAdditionalInfo != null ||
                        displayInfoTicketType != null ||
                        hasTitleLine
                    ) {
                        // For example, if only displayInfo_ticketType is set, the result has that
                        // ticket type line and a null titleLine. connectionBound alone does not
                        // cause displayInfo to be created.
                        TicketDisplayInfoDto(
                            titleLine = if (hasTitleLine) {
                                TicketTitleLineDto(
                                    firstSegment = displayInfoTitleLineFirstSegment,
                                    lastSegment = displayInfoTitleLineLastSegment,
                                    direction = displayInfoTitleLineDirection,
                                )
                            } else {
                                null
                            },
                            ticketTypeLine = displayInfoTicketType,
                            additionalInfoLine = displayInfoAdditionalInfo,
                            connectionBound = displayInfoConnectionBound,
                        )
                    } else {
                        null
                    },
            )
        }
    }

    /**
     * Reads values in the order writeToParcel wrote them; any change to one must be made to the
     * other.
     */
    class ParcelCreator : Parcelable.Creator<TicketDto> {
        override fun createFromParcel(parcel: Parcel): TicketDto {
            // ticketId and dossierId are asserted non-null, so a parcel holding null there throws
            // here.
            return TicketDto(
                ticketId = parcel.readString()!!,
                dossierId = parcel.readString()!!,
                validFrom = parcel.readString(),
                validUntil = parcel.readString(),
                title = parcel.readString(),
                subLine = parcel.readString(),
                infoLine = parcel.readString(),
                content = parcel.readString(),
                sortIndex = parcel.readString(),
                refundState = parcel.readString(),
                isScreenticket = parcel.readInt() != 0,
                b2b = parcel.readInt() != 0,
                ticketType = parcel.readString(),
                mcsRefundFormularLink = parcel.readString(),
                traveler = parcel.readString(),
                travelClass = parcel.readString(),
                discountCard = parcel.readString(),
                articleTitle = parcel.readString(),
                price = parcel.readString(),
                datatransPaymentMethodType = parcel.readString(),
                paymentMethodMainLine = parcel.readString(),
                mcsQrCodeContent = parcel.readString(),
                qrCodeContent = parcel.readString(),
                displayInfo =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Reads the nested object with TicketDisplayInfoDto's own creator,
                        // matching displayInfo.writeToParcel on the writing side.
                        parcelableCreator<TicketDisplayInfoDto>().createFromParcel(parcel)
                    },
            )
        }

        /**
         * Returns an array of nulls that the Parcel framework fills as it reads each element.
         */
        override fun newArray(size: Int): Array<TicketDto?> {
            return arrayOfNulls(size)
        }
    }
}
