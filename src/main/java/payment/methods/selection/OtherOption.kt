/*
 * An option whose selection action does nothing; the adapter shows it with the Google Pay item
 * layout.
 */
package payment.methods.selection

internal class OtherOption protected constructor() : MethodOption({})
