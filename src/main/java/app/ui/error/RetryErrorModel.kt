/*
 * Error model with a string resource message and one retry callback.
 */
package app.ui.error

class RetryErrorModel(title: Int, message: Int, val retryAction: () -> Unit) : PayPalSession(title, message)
