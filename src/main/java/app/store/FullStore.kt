/*
 * Ends the store chain and adds no members of its own.
 */
package app.store

interface FullStore: ExtendedStore
