package annotation;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c_2;

/**
 * Marker interface over c_2 that adds a single flag query for descriptors.
 */
public interface AnnotatedDescriptor extends c_2 {

    /**
     * Reports whether this descriptor carries the marking flag.
     */
    boolean isMarked();
}
