/*
 * Adds a PropertyDescriptor extension that is true when getter is null.
 */
package app.members

import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor

val PropertyDescriptor.hasNoGetter: Boolean
    get() = getter == null
