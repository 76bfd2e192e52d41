package app.descriptors

import names.FqName

interface Annotatable : Annotated {
    /**
     * Returns the first match if several share fqName, and null if none match.
     */
    fun findAnnotation(fqName: FqName): ComponentFactoryEntry? = annotations.firstOrNull {
        it.classId?.asFqName() == fqName
    }
}
