/*
 * Transaction settlement types, each paired with its three-letter code string.
 */
package payment2

public enum class SettlementType(val code: String) {
    AUTO_SETTLEMENT("CAA"),
    NORMAL("NOA"),
    SPLIT("SPL");

    companion object
}
