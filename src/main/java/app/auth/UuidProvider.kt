/*
 * Produces an identifier string on each call; UuidGenerator implements it with random UUIDs.
 */
package app.auth

interface UuidProvider {
    fun generateUuid(): String
}
