/*
 * Error model with a string resource message and retry and cancel callbacks.
 */
package app.ui.error

class RetryCancelErrorModel(title: Int, message: Int, val retryAction: () -> Unit,
                            @Suppress("MemberVisibilityCanBePrivate") val cancelAction: () -> Unit) : PayPalSession(title, message)
