/*
 * Uses the IO and Default dispatchers that DispatcherProvider supplies by default.
 */
package app.auth

internal class DefaultDispatcherProvider: DispatcherProvider
