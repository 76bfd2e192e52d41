/*
 * Interface for annotated declarations that also report whether they are marked.
 */
package annotation;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;

public interface AnnotatedDescriptor extends Annotated {

    boolean isMarked();
}
