/*
 * Creates LazyAnnotations bound to these settings, with inherited annotations left off.
 */
package componentfactory

import app.descriptors.Annotated
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

fun DisruptionSettings.createLazyAnnotations(annotationsOwner: Annotated): Annotations = LazyAnnotations(this, annotationsOwner)
