/*
 * Contract for reacting to URLs: a match test, a match action and an override decision.
 */
package app.redirect

interface UrlHandler {
    fun matchesUrl(url: String): Boolean
    fun onMatched(url: String)
    fun shouldOverride(url: String): Boolean
}
