/*
 * Declares a single-method contract that turns a component specification into a class descriptor.
 */
package componentfactory;

import componentspec.ComponentSpec;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

public interface ComponentFactory {
    ClassDescriptor createComponent(ComponentSpec componentSpec);
}
