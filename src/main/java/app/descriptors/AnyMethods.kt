/*
 * Recognizes overrides of the builtin Any members by name and parameter shape. toString and
 * hashCode must take no parameters. equals must take a first parameter whose classifier has the
 * qualified name java.lang.Object.
 */
package app.descriptors

private fun hasObjectParameter(function: FunctionDescriptor): Boolean {
    // Only the first parameter is inspected. A missing parameter or a non-classifier type gives
    // false.
    val type = function.valueParameters.firstOrNull()?.type ?: return false
    val classifierType = type as? ClassifierType ?: return false
    val classifierDescriptor = classifierType.classifier
    if (classifierDescriptor is ComponentSpec) {
        val fqName = classifierDescriptor.fqName
        if (fqName != null && fqName.asString() == "java.lang.Object") {
            return true
        }
    }
    return false
}

private fun isAnyMethodSignature(function: FunctionDescriptor): Boolean = when (function.name.asString()) {
    "toString", "hashCode" -> function.valueParameters.isEmpty()
    "equals" -> hasObjectParameter(function)
    else -> false
}

// Matches toString(), hashCode() and equals(Object) when the original declaration is builtin
fun DeclarationDescriptor.isAnyOverride(): Boolean = original.isBuiltinAny() && this is FunctionDescriptor && isAnyMethodSignature(this)
