/*
 * Builds a property descriptor inside a given class from a getter method, an optional setter
 * method and the property being overridden.
 */
package annotation

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

/**
 * Modality, visibility and source come from the getter and the name from the overridden property.
 * It is a var only when a setter is passed, and it carries no annotations.
 */
class OverridingPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    getterMethod: SimpleFunctionDescriptor,
    setterMethod: SimpleFunctionDescriptor?,
    overriddenProperty: PropertyDescriptor
) : PropertyDescriptorBase(
    ownerDescriptor = ownerDescriptor,
    annotations = Annotations.EMPTY,
    modality = getterMethod.modality,
    visibility = getterMethod.visibility,
    isVar = setterMethod != null,
    name = overriddenProperty.name,
    source = getterMethod.source,
    original = null,
    kind = CallableMemberDescriptor.Kind.DECLARATION,
    lateInit = false,
    isConst = null
) {

}
