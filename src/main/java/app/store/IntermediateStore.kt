/*
 * Extends Store and adds no members, sitting below ExtendedStore.
 */
package app.store

interface IntermediateStore: Store
