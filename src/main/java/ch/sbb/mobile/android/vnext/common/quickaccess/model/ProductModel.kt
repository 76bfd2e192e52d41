/*
 * Holds a quick-access product and maps its icon identifier to a drawable. Instances come either
 * from JSON through Moshi or from a ProductDto via fromDto, and callers read iconDrawableRes to
 * get the matching icon.
 */
package ch.sbb.mobile.android.vnext.common.quickaccess.model

import androidx.annotation.DrawableRes
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.ProductDto
import com.squareup.moshi.JsonClass

/**
 * Represents a product.
 */
@JsonClass(generateAdapter = true)
data class ProductModel(
        val id: Int,
        val title: String = "",
        val info: String? = null,
        val iconIdentifier: String? = null
) {

    /**
     * Returns 0, which is not a valid resource id, when iconIdentifier is null or not listed, so
     * callers must treat 0 as no icon; for example "DOG" yields R.drawable.ic_dog.
     */
    @get:DrawableRes
    val iconDrawableRes: Int
        get() = when (iconIdentifier) {
            "TICKET_STAR" -> R.drawable.ic_ticket_star
            "TICKET_DAY" -> R.drawable.ic_day_ticket
            "TICKET_PERCENT" -> R.drawable.ic_ticket_percent
            "TICKETS_CLASS" -> R.drawable.ic_tickets_class
            "DOG" -> R.drawable.ic_dog
            "BICYCLE" -> R.drawable.ic_bicycle
            "TICKET_ROUTE" -> R.drawable.ic_single_ticket
            "CHILD_ADULT" -> R.drawable.ic_child_adult
            else -> 0
        }

    companion object ProductModelFactory {

        /**
         * Copies all four fields one to one, so the empty title default never applies on this
         * path.
         */
        fun fromDto(productDto: ProductDto): ProductModel = ProductModel(
                id = productDto.id,
                title = productDto.title,
                info = productDto.info,
                iconIdentifier = productDto.iconIdentifier
        )
    }
}
