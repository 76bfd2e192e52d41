/*
 * Describes a function's shape. hasExtensionReceiver is derived from whether
 * extensionReceiverParameter is non-null.
 */
package app.descriptors

interface FunctionDescriptor : DeclarationDescriptor, Named {
    val hasExtensionReceiver: Boolean
        get() = extensionReceiverParameter != null

    val valueParameters: List<ValueParameter>

    val returnType: TypeDescriptor?

    val extensionReceiverParameter: Argument?
}
