/*
 * Holds a product list; products defaults to an empty list when not supplied.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductsListDto(
    val products:List<ProductDto> = emptyList()
)
