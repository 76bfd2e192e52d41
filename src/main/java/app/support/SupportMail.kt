/*
 * Constants for the subject and recipient of the log mail.
 */
package app.support

/** Where the system report's log button sends its mail. */
object SupportMail {
    const val subject = "Check-in log"
    const val address = "support@transport.example"
}
