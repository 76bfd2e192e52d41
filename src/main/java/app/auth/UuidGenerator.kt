/*
 * Returns a new random version-4 UUID string on each call.
 */
package app.auth

import java.util.UUID

class UuidGenerator : UuidProvider {
    override fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }
}
