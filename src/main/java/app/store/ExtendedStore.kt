/*
 * Adds nothing to IntermediateStore beyond another type name.
 */
package app.store

interface ExtendedStore: IntermediateStore
