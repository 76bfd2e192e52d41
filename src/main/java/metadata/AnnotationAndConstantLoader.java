package metadata;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.o_2;

import proto.EnumEntryProto;
import proto.PropertyProto;
import proto.TypeParameterProto;
import proto.TypeProto;
import proto.ValueParameterProto;

import resolver.NameResolver;

import types.ExpectedType;

/**
 * Loads annotations of type A and constant values of type C from serialized metadata, keyed by the
 * container that holds each declaration.
 */
public interface AnnotationAndConstantLoader<A, C> {
    List<A> loadClassAnnotations(XmlElementBuilder.ClassContainer container);

    List<A> loadTypeAnnotations(TypeProto proto, NameResolver nameResolver);

    List<A> loadTypeParameterAnnotations(TypeParameterProto proto, NameResolver nameResolver);

    /**
     * The parameter index is passed alongside the proto so that parameters of the same callable
     * can be told apart.
     */
    List<A> loadValueParameterAnnotations(
            XmlElementBuilder container, o_2 callableProto, CallableKind kind,
            int parameterIndex, ValueParameterProto proto
    );

    List<A> loadCallableAnnotations(XmlElementBuilder container, o_2 proto, CallableKind kind);

    /**
     * Secondary annotations come from a different source than loadCallableAnnotations for the same
     * callable and kind.
     */
    List<A> loadSecondaryCallableAnnotations(XmlElementBuilder container, o_2 proto, CallableKind kind);

    /**
     * Backing-field and delegate-field annotations are loaded separately from the property's own
     * annotations.
     */
    List<A> loadPropertyBackingFieldAnnotations(XmlElementBuilder container, PropertyProto proto);

    List<A> loadPropertyDelegateFieldAnnotations(XmlElementBuilder container, PropertyProto proto);

    List<A> loadEnumEntryAnnotations(XmlElementBuilder container, EnumEntryProto proto);

    /**
     * The expected type lets the loader coerce the stored constant to the declared property type.
     */
    C loadConstantValue(XmlElementBuilder container, PropertyProto proto, ExpectedType expectedType);
}
