/*
 * Holds one shared SchemaHook reference, which its declaration fixes at null.
 */
package app.schema

object MigrationHolder {
    val migration: SchemaHook? = null
}
