// Stand-in for the AT Internet analytics SDK's e-commerce object properties (com.atinternet:Tracker,
// not served): plain property maps.
package com.atinternet.tracker.ecommerce.objectproperties

open class ECommerceProps {
    val props = mutableMapOf<String, Any?>()

    fun set(key: String, value: Any?): ECommerceProps = apply { props[key] = value }

    fun setProps(values: Map<String, Any?>): ECommerceProps = apply { props.putAll(values) }

    internal fun prefixed(prefix: String) = props.mapKeys { "$prefix.${it.key}" }
}

class ECommerceCart : ECommerceProps()

class ECommerceProduct : ECommerceProps()
