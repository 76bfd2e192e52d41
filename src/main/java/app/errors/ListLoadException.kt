/*
 * A Throwable whose message is the reason string passed in.
 */
package app.errors

class ListLoadException(reason: String) : Throwable(reason)
