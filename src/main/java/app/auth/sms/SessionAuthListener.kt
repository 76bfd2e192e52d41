/*
 * Marker listener type that adds nothing to AuthListener.
 */
package app.auth.sms

import com.zalririx.sdk.api.AuthListener

interface SessionAuthListener : AuthListener
