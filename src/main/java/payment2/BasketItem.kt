package payment2

import app.support.putIfNotNull

/**
 * Строка основной корзины (uppArticle_N_*).
 *
 * @param priceGross цена с налогом
 * @param price цена
 * @param priceWithoutVat цена без НДС
 * @param quantity количество
 * @param type тип строки
 * @param articleId код товара
 * @param description описание
 * @param name наименование
 * @param tax ставка НДС
 * @param taxAmount сумма НДС
 */
data class BasketItem(
    val priceGross: Int?,
    val price: Int?,
    val priceWithoutVat: Int?,
    val quantity: Int?,
    val type: String?,
    val articleId: String?,
    val description: String?,
    val name: String?,
    val tax: String?,
    val taxAmount: String?,
) {
    /**
     * POST-поля этой строки. [index] пишется в имена полей как есть.
     * Пустые поля отбрасываются.
     */
    fun toFormFields(index: Int): Map<String, String> {
        // Index goes into keys unchanged: index 2 gives uppArticle_2_Price,
        // uppArticle_2_PriceGross and so on.
        val prefix = "uppArticle_${index}_"
        return buildMap {
            // Integer amounts are sent as plain decimal strings, e.g. 1999 becomes "1999".
            putIfNotNull("${prefix}PriceGross", priceGross?.toString())
            putIfNotNull("${prefix}PriceWithoutVat", priceWithoutVat?.toString())
            putIfNotNull("${prefix}Price", price?.toString())
            putIfNotNull("${prefix}Quantity", quantity?.toString())
            putIfNotNull("${prefix}Id", articleId)
            putIfNotNull("${prefix}Description", description)
            putIfNotNull("${prefix}Name", name)
            putIfNotNull("${prefix}Tax", tax)
            putIfNotNull("${prefix}TaxAmount", taxAmount)
            putIfNotNull("${prefix}Type", type)
        }
    }

    /**
     * isEmpty checks the same ten fields toFormFields writes, so a true result means no field of
     * this row has a value.
     */
    companion object {
        /** Пустая ли строка без единого заполненного поля. */
        fun isEmpty(item: BasketItem): Boolean =
            item.priceGross == null && item.price == null && item.priceWithoutVat == null &&
                item.quantity == null && item.type == null && item.articleId == null &&
                item.description == null && item.name == null && item.tax == null && item.taxAmount == null
    }
}
