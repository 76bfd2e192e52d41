/*
 * Presents an owner's source annotations as mapped annotations. Each annotation is mapped through
 * a memoized function from the context's storage manager. Lookups and iteration also ask the
 * mapper for annotations that the owner implies without declaring them.
 */
package componentfactory

import app.descriptors.Annotated
import app.descriptors.SourceAnnotation
import constants.KnownNames
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import mapping.AnnotationMapper
import kotlin.reflect.jvm.internal.impl.name.FqName

class LazyAnnotations(
    private val context: DisruptionSettings,
    private val annotationOwner: Annotated,
    private val includeInherited: Boolean = false
) : Annotations {
    private val annotationCache = context.components().storageManager().createMemoizedFunction { annotation: SourceAnnotation ->
        AnnotationMapper.mapAnnotation(annotation, context, includeInherited)
    }

    /**
     * An explicit annotation wins, and the mapper is asked only when there is none, which may
     * still give null.
     */
    override fun findAnnotation(fqName: FqName) =
        annotationOwner.findAnnotation(fqName)
            ?.let { annotationCache(it) }
            ?: AnnotationMapper.findMappedAnnotation(fqName, annotationOwner, context)

    // Not empty while the owner reports an implicit annotation, even without explicit ones
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.hasImplicitAnnotation()

    /**
     * The implicit annotation is added after the explicit ones, and null results are dropped.
     */
    override fun iterator() = annotationOwner.annotations
        .asSequence()
        .map(annotationCache)
        .plus(AnnotationMapper.findMappedAnnotation(KnownNames.FqNames.implicitAnnotation, annotationOwner, context))
        .filterNotNull()
        .iterator()
}
