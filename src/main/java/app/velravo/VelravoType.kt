/*
 * Lists the supported VelraVo card types, each pairing a title string resource with a logo
 * drawable resource; both are visible only inside the module.
 */
package app.velravo

import ch.datatrans.payment.R

/**
 * Types of supported third party cards (by bon).
 */
enum class VelravoType(internal val titleId: Int, internal val logo: Int) {
    GIFT_CARD(R.string.payment_method_velravo_gift_card, R.drawable.dtpl_payment_method_bon_gift_card),
    VELRAVO(R.string.payment_method_velravo_velravo, R.drawable.dtpl_payment_method_bon_velravo),
    LUNCH_CHECK(R.string.payment_method_velravo_lunch_check, R.drawable.dtpl_payment_method_bon_lunch_check)
}
