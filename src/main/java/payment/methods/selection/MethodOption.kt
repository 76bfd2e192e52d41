/*
 * The base type for list options, holding the action run when the option is chosen.
 */
package payment.methods.selection

internal open class MethodOption(val selectionAction: () -> Unit)
