/*
 * One suspending call that takes a message id and returns a Boolean.
 */
package app.feature.control

interface SilentPushLogger {
    suspend fun logSilently(messageId: String): Boolean
}
