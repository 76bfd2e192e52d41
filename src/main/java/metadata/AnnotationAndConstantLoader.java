/*
 * Declares lookups that read annotations and constant values for declarations described by
 * ProtoBuf metadata. A is the annotation result type and C the constant type. Each annotation
 * method returns a list of A for one kind of element, while loadConstantValue returns a single C
 * for a property, given an expected KotlinType. Most methods locate the element through an
 * XmlElementBuilder container; type and type-parameter lookups take a NameResolver instead.
 */
package metadata;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface AnnotationAndConstantLoader<A, C> {
    List<A> loadClassAnnotations(XmlElementBuilder.ClassContainer container);

    List<A> loadTypeAnnotations(ProtoBuf.Type proto, NameResolver nameResolver);

    List<A> loadTypeParameterAnnotations(ProtoBuf.TypeParameter proto, NameResolver nameResolver);

    /**
     * parameterIndex picks which parameter of callableProto is meant, with kind telling what sort
     * of callable that is.
     */
    List<A> loadValueParameterAnnotations(
            XmlElementBuilder container, MessageLite callableProto, CallableKind kind,
            int parameterIndex, ProtoBuf.ValueParameter proto
    );

    List<A> loadCallableAnnotations(XmlElementBuilder container, MessageLite proto, CallableKind kind);

    List<A> loadSecondaryCallableAnnotations(XmlElementBuilder container, MessageLite proto, CallableKind kind);

    List<A> loadPropertyBackingFieldAnnotations(XmlElementBuilder container, ProtoBuf.Property proto);

    List<A> loadPropertyDelegateFieldAnnotations(XmlElementBuilder container, ProtoBuf.Property proto);

    List<A> loadEnumEntryAnnotations(XmlElementBuilder container, ProtoBuf.EnumEntry proto);

    C loadConstantValue(XmlElementBuilder container, ProtoBuf.Property proto, KotlinType expectedType);
}
