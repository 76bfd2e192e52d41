/*
 * Singleton annotation descriptor whose presence alone carries meaning; the private constructor
 * leaves INSTANCE as the only instance. getFqName delegates to the interface's default
 * implementation, while the value-argument, type and source getters all throw
 * IllegalStateException through unsupported. toString gives a fixed label for display.
 */
package types.enhancement;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import constants.ConstantValue;

/**
 * Marker annotation: only its presence matters, none of its members may be called.
 */
final class EnhancedType implements AnnotationDescriptor {

    public static final EnhancedType INSTANCE = new EnhancedType();

    private EnhancedType() {
    }

    private final Void unsupported() {
        throw new IllegalStateException("No methods should be called on this descriptor. Only its presence matters".toString());
    }

    @Override
    public FqName getFqName() {
        return AnnotationDescriptor.DefaultImpls.getFqName(this);
    }

    @Override
    public Map<Name, ConstantValue<?>> getAllValueArguments() {
        this.unsupported();
        // This line is never reached, since unsupported always throws; it gives the compiler the
        // required return or throw.
        throw null;
    }

    @Override
    public KotlinType getType() {
        this.unsupported();
        throw null;
    }

    @Override
    public SourceElement getSource() {
        this.unsupported();
        throw null;
    }

    @Override
    public String toString() {
        return "[EnhancedType]";
    }
}
