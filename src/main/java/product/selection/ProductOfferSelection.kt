package product.selection

/**
 * Helper class to contain offer index, main line, departure and destination
 */
internal data class ProductOfferSelection(val offerIndexInProductOption: Int, val mainLine: String?, val departure: String?, val destination: String?)
