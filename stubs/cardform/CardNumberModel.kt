// Stand-in for the payment SDK's card form field model (SDK not served, deps.md 2.2): the text of the
// field that follows the card number (the CVV) and its maximum length.
package cardform

class CardNumberModel(var value: String) {
    var maxLength: Int = 0
}
