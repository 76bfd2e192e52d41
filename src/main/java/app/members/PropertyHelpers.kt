package app.members

import declarations.PropertyDescriptor

/**
 * True when the descriptor has no getter at all.
 */
val PropertyDescriptor.hasNoGetter: Boolean
    get() = getter == null
