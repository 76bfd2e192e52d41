// Stand-in for the payment SDK's web payment step (SDK not served, deps.md 2.2): the app opens no
// payment page, so it carries only the page address it would show.
package app.payment.process

open class WebProcess(val url: String? = null)
